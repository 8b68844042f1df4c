/*
 * Turns a debug call into one log line and hands it to every registered adapter. d calls the
 * private log, which takes and clears this thread's tag, formats the message only when args are
 * given, then calls the public log. That one adds any throwable's stack trace, puts placeholder
 * text in place of an empty message, and writes through each adapter that accepts the priority and
 * tag, in list order. Both log methods are synchronized on this printer, so lines from different
 * threads are not interleaved.
 */
package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoggerPrinter implements Printer {
    /**
     * Per thread, so a tag set on one thread cannot label another thread's line.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    /** Starts with one adapter that writes every message to the Android log. */
    private final List<LogAdapter> logAdapters = new ArrayList<>(Collections.singletonList(new LogAdapter() {
        @Override
        public void log(int priority, String tag, String message) {
            Log.println(priority, tag != null ? tag : "PRETTY_LOGGER", message);
        }

        @Override
        public boolean isLoggable(int priority, String tag) {
            return true;
        }
    }));

    @Override
    public void d(String message, Object... args) {
        // The throwable is null here, so no trace is added.
        log(Log.DEBUG, null, message, args);
    }

    public synchronized void log(int priority, String tag, String message, Throwable throwable) {


        if (throwable != null && message != null) {
            message += " : " + Utils.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            message = Utils.getStackTraceString(throwable);
        }

        // Also covers an empty message given with no throwable.
        if (Utils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }


        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }


    private synchronized void log(int priority, Throwable throwable, String msg, Object... args) {
        Utils.checkNotNull(msg);

        String tag = getTag();
        String message = createMessage(msg, args);
        log(priority, tag, message, throwable);
    }

    /**
     * The tag is one-shot: it is read once for this thread, then cleared.
     */
    private String getTag() {
        String tag = localTag.get();
        if (tag != null) {
            localTag.remove();
            return tag;
        }
        return null;
    }

    private String createMessage(String message, Object... args) {
        // Without args the message is not formatted, so a lone % stays literal. With args, a bad
        // format throws.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
