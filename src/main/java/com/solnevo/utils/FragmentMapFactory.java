/*
 * Supplies the empty map behind a lazy property; each invoke call returns a new LinkedHashMap, so
 * fragments keep the order in which they were put.
 */
package com.solnevo.utils;

import com.solnevo.adapter.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FragmentMapFactory extends Lambda implements Function0 {
    public static final FragmentMapFactory INSTANCE = new FragmentMapFactory();

    @Override
    public Object invoke() {
        return this.createMap();
    }

    public final Map<String, BaseFragment> createMap() {
        return new LinkedHashMap<String, BaseFragment>();
    }

    FragmentMapFactory() {
        // Arity zero matches the no-argument invoke of Function0.
        super(0);
    }
}
