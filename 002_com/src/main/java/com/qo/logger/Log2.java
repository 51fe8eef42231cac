package com.qo.logger;

import android.util.Log;

/**
 * The app's log: static calls that write to android.util.Log under one tag.
 */
public final class Log2 {

    private static final String TAG = "QO";

    private Log2() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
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
     * Logs the throwable with its stack trace; its own text is the message.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
