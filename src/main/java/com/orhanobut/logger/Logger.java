package com.orhanobut.logger;

public final class Logger {

    /**
     * Every static call forwards to this single shared c_2 instance.
     */
    private static d_2 a = new c_2();

    /**
     * Log a debug message with optional format args.
     */
    public static void d(String message, Object... args){
        a.d(message, args);
    }
}
