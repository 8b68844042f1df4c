package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class c_2 implements d_2 {
    private final ThreadLocal<String> l = new ThreadLocal<>();
    /** Starts with one adapter that writes every message to the Android log. */
    private final List<a_2> aF = new ArrayList<>(Collections.singletonList(new a_2() {
        @Override
        public void log(int priority, String tag, String message) {
            Log.println(priority, tag != null ? tag : "PRETTY_LOGGER", message);
        }

        @Override
        public boolean c(int priority, String tag) {
            return true;
        }
    }));

    @Override
    public void d(String message, Object... args) {
        a(Log.DEBUG, null, message, args);
    }

    public synchronized void b(int priority, String tag, String message, Throwable throwable) {


        if (throwable != null && message != null) {
            message += " : " + e_2.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            message = e_2.getStackTraceString(throwable);
        }

        // Also covers an empty message given with no throwable.
        if (e_2.isEmpty(message)) {
            message = "Empty/NULL log message";
        }


        for (a_2 adapter : aF) {
            if (adapter.c(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }


    private synchronized void a(int priority, Throwable throwable, String msg, Object... args) {
        e_2.checkNotNull(msg);

        String tag = getTag();
        String message = a(msg, args);
        b(priority, tag, message, throwable);
    }

    /**
     * The tag is one-shot: it is read once for this thread, then cleared.
     */
    private String getTag() {
        String tag = l.get();
        if (tag != null) {
            l.remove();
            return tag;
        }
        return null;
    }

    private String a(String message, Object... args) {
        // Without args the message is not formatted, so a lone % stays literal. With args, a bad
        // format throws.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
