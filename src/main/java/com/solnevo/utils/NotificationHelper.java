package com.solnevo.utils;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationHelper {
    public static final String CHANNEL_ID;
    public static final NotificationHelper INSTANCE;

    /**
     * Every builder uses CHANNEL_ID. On Android 8.0 and later, a notification is only posted if a
     * channel with that id exists; MainApplication creates it at start-up.
     */
    public final NotificationCompat.Builder createBuilder(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    static {
        CHANNEL_ID = "com.solnevo.channel_id";
        INSTANCE = new NotificationHelper();
    }

    private NotificationHelper() {
    }
}
