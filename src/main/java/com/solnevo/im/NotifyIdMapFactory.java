package com.solnevo.im;

import c.c.b.j;

/**
 * Supplies the empty peer-to-notification-id map the first time ImNotifier needs it. invoke is the
 * callback the lazy holder calls.
 */
final class NotifyIdMapFactory extends j implements c.c.a.a_2 {

    public final android.support.v4.util.a_2<String, Integer> createIdMap() {
        return new android.support.v4.util.a_2<>();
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
