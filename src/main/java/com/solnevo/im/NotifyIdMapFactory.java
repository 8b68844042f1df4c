/*
 * Supplies ImNotifier's lazy id map: invoke returns a fresh, empty ArrayMap keyed by peer, and the
 * lazy holder calls it once, on first access.
 */
package com.solnevo.im;

import kotlin.jvm.internal.Lambda;

final class NotifyIdMapFactory extends Lambda implements kotlin.jvm.functions.Function0 {

    public final android.support.v4.util.ArrayMap<String, Integer> createIdMap() {
        return new android.support.v4.util.ArrayMap<>();
    }

    @Override
    public Object invoke() {
        return this.createIdMap();
    }

    public static final NotifyIdMapFactory INSTANCE = new NotifyIdMapFactory();

    NotifyIdMapFactory() {
        super(0);
    }
}
