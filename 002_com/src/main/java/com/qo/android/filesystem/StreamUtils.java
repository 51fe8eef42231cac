/*
 * Makes sure a stream can mark and reset, wrapping it in a buffer only when it can't.
 */
package com.qo.android.filesystem;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Streams handed to the workbook readers.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * The stream as a reader can take it: one that supports mark and reset, so the reader can look
     * at the file's header before it parses.
     */
    public static InputStream prepare(InputStream stream) {
        // A stream that already supports mark is returned as is, never wrapped again.
        return stream.markSupported() ? stream : new BufferedInputStream(stream);
    }
}
