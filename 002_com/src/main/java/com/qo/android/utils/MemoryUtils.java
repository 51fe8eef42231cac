/*
 * Reports how many bytes the native heap has allocated, read straight from android.os.Debug on
 * each call.
 */
package com.qo.android.utils;

import android.os.Debug;

public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * @return bytes allocated outside the Java heap (native heap: bitmaps, native code), which the
     *         memory checks add to the heap in use
     */
    public static long getNativeMemory() {
        return Debug.getNativeHeapAllocatedSize();
    }
}
