package com.solnevo.utils;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Holds one Gson shared across the app, created on the first getGson call rather than at class
 * load.
 */
public final class GsonHolder {
    static final KProperty[] delegatedProperties;
    public static final GsonHolder INSTANCE;
    private static final Lazy gsonLazy;

    public final Gson getGson() {
        Lazy lazy = gsonLazy;
        KProperty property = delegatedProperties[0];
        return (Gson)lazy.getValue();
    }

    static {
        // Must be assigned before getGson can run, since the getter reads index 0.
        delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GsonHolder.class), "gson", "getGson()Lcom/google/gson/Gson;"))};
        INSTANCE = new GsonHolder();
        // Kotlin's default lazy is synchronized, so concurrent first calls still receive one
        // instance.
        gsonLazy = LazyKt.lazy(GsonFactory.INSTANCE);
    }

    private GsonHolder() {
    }
}
