package com.orhanobut.logger;

/**
 * Logging entry point; c_2 is the implementation Logger uses.
 */
public interface d_2 {

    /** Log a debug message with optional format args. */
    void d(String message, Object... args);
}
