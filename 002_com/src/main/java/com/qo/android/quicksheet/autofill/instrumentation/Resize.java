/*
 * Records a resize change as width, height and span.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Indicates the Resize change
 */
final class Resize extends Change {
    int width;
    int height;
    int span;

    Resize(final int left, final int top, final int right, final int bottom, final int span) {
        // Only differences are kept: left 2 and right 5 give width 3.
        width = right - left;
        height = bottom - top;
        this.span = span;
    }

}
