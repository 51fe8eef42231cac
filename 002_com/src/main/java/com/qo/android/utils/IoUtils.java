/*
 * Closes streams and copies one stream into another, stopping the copy when an AsyncTask is
 * cancelled.
 */
package com.qo.android.utils;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is given up either way
            }
        }
    }

    /**
     * Copies in to out until in ends or the task is cancelled, then closes both.
     */
    public static void copy(InputStream in, OutputStream out, AsyncTask<?, ?, ?> task) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            // Cancellation is checked before each read, so a cancel takes effect at the next chunk
            // and leaves the output partly written. No exception marks the stop.
            while (!task.isCancelled() && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The input is closed quietly. Then the output is closed in a way that can throw: its
            // IOException escapes, and if the loop had already thrown, the close's exception
            // replaces that one.
            closeQuietly(in);
            out.close();
        }
    }
}
