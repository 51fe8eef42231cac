/*
 * Converts sizes from density-independent pixels to screen pixels using the resources' display
 * metrics.
 */
package com.qo.android.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * Converts density-independent pixels to whole pixels of the screen, dropping the fraction; at
     * density 1.5, 3 dip give 4 pixels.
     */
    public static int dipToPixels(int dip, Resources resources) {
        // applyDimension multiplies by the display density, and the cast then truncates the result
        // toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }
}
