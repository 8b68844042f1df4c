/*
 * Small helpers for LoggerPrinter: an empty-text test, a stack-trace-to-text conversion, and a
 * null check that throws.
 */
package com.orhanobut.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class Utils {

    static boolean isEmpty(CharSequence str) {
        // Null and "" both count as empty.
        return str == null || str.length() == 0;
    }

    static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // If any cause in the chain is UnknownHostException, the trace is dropped and empty is
        // returned.
        for (Throwable t = tr; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                return "";
            }
        }
        // Prints the whole trace, causes included, into an in-memory writer; flush makes sure all
        // of it has reached sw before it is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Throws without a message; returns the argument so calls can be chained.
     */
    static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
