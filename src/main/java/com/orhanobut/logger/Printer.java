package com.orhanobut.logger;

/**
 * Logging entry point; LoggerPrinter is the implementation Logger uses.
 */
public interface Printer {

    /** Log a debug message with optional format args. */
    void d(String message, Object... args);
}
