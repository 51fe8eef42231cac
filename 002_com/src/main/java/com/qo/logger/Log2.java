/*
 * Forwards messages to android.util.Log at verbose, debug, info, warn and error levels, using one
 * fixed tag for all calls except the two-argument debug.
 */
package com.qo.logger;

import android.util.Log;

/**
 * The app's log: static calls that write to android.util.Log, under the app's tag unless the caller
 * gives its own.
 */
public final class Log2 {

    private static final String TAG = "QO";

    private Log2() {
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs under the caller's own tag.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void errorMessage(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs the message followed by a detail text, such as an exception's message.
     */
    public static void error(String message, String detail) {
        // Message and detail are joined with one space; a null detail appears as the text null.
        Log.e(TAG, message + " " + detail);
    }

    /**
     * Logs the throwable with its stack trace; its own text is the message.
     */
    public static void logException(Throwable throwable) {
        // Throwable.toString gives the class name followed by the message, so the log line names
        // the exception type even when the throwable has no message; a null throwable throws
        // NullPointerException.
        Log.e(TAG, throwable.toString(), throwable);
    }
}
