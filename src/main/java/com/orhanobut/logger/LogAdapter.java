package com.orhanobut.logger;

/**
 * Used to implement a custom log strategy.
 */
public interface LogAdapter {

    /**
     * @param priority Log level
     */
    void log(int priority, String tag, String message);

    /** Whether a message with this priority and tag should be logged. */
    boolean isLoggable(int priority, String tag);
}
