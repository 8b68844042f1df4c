/*
 * Static entry point for debug logging: Logger.d("x %d", 5) reaches the printer's d unchanged, and
 * tagging and formatting happen there.
 */
package com.orhanobut.logger;

public final class Logger {

    /**
     * Every static call forwards to this single shared LoggerPrinter instance.
     */
    private static Printer printer = new LoggerPrinter();

    /**
     * Log a debug message with optional format args.
     */
    public static void d(String message, Object... args){
        printer.d(message, args);
    }
}
