/*
 * Measures the wall-clock time between start and stop and logs it at debug level.
 */
package com.qo.android.utils;

import com.qo.logger.Log2;

/**
 * Times a piece of work, such as reading a document: stop logs how long it took since start.
 */
public final class TimingUtils {

    /**
     * One static start time is shared by every caller, so overlapping timings overwrite each
     * other.
     */
    private static long startMillis;

    private TimingUtils() {
    }

    public static void start() {
        startMillis = System.currentTimeMillis();
    }

    public static void stop() {
        Log2.debug("Done in " + (System.currentTimeMillis() - startMillis) + " ms");
    }
}
