/*
 * Forwards debug strings to the Logger library through one shared instance, rejecting a null
 * message before logging.
 */
package com.solnevo.utils;

import com.orhanobut.logger.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class LogUtils {
    public static final LogUtils INSTANCE = new LogUtils();

    public final void d(String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Logger.d(content);
    }

    private LogUtils() {
    }
}
