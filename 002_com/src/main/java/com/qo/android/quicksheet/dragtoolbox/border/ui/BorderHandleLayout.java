/*
 * Computes the rectangles of the draggable border handles inside a wrapper of a given width and
 * height. Each rectangle is a band handleSize thick, centered on a line inset from the wrapper's
 * edges or on its middle, and spans to the opposite inset. All sizes are static, so they are
 * shared by every instance, and the constructor can shrink them for medium-density screens. With
 * the defaults, handleSize 30 and inset 30, a band starts at 30 - 15 = 15 and, for width 200, ends
 * at 200 - 30 + 15 = 185.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public final class BorderHandleLayout {
    /**
     * Shared by all instances; the constructor may change these values, and nothing sets them back
     * to 30.
     */
    private static int handleSize = 30;
    private static int insetX = 30;
    private static int insetY = 30;
    /**
     * These start offsets are derived from the inset and the handle size, so they are recomputed
     * whenever those change.
     */
    private static int leftX = insetX - (handleSize / 2);
    private static int topY = insetY - (handleSize / 2);

    public BorderHandleLayout(View v) {
        DisplayMetrics metrics = v.getResources().getDisplayMetrics();
        // Only medium-density displays change the sizes, to 20, which gives leftX = topY = 20 - 10
        // = 10; on any other density the current static values are kept.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            handleSize = 20;
            insetX = 20;
            insetY = 20;

            leftX = insetX - (handleSize / 2);
            topY = insetY - (handleSize / 2);
        }
    }

    /**
     * This is the far end of a horizontal band: half a handle past the right inset line, so the
     * band covers both inset lines symmetrically.
     */
    private int computeRight(int wrapperWidth) {
        return wrapperWidth - insetX + (handleSize / 2);
    }

    private int computeBottom(int wrapperHeight) {
        return wrapperHeight - insetY + (handleSize / 2);
    }

    /**
     * @return the handle size
     */
    public int getHandleSize() {
        return handleSize;
    }

    public Rect topRowRect(int wrapperWidth) {
        // The top band, e.g. width 200 with defaults, gives (15, 15, 185, 45).
        return new Rect(leftX, insetY - (handleSize / 2), computeRight(wrapperWidth), insetY + (handleSize / 2));
    }

    public Rect bottomRowRect(int wrapperHeight, int wrapperWidth) {
        return new Rect(leftX, wrapperHeight - insetY - (handleSize / 2), computeRight(wrapperWidth), wrapperHeight
                - insetY
                + (handleSize / 2));
    }

    public Rect centerColumnRect(int wrapperHeight) {
        return new Rect(insetX - (handleSize / 2), topY, insetX + (handleSize / 2), computeBottom(wrapperHeight));
    }

    public Rect middleRowRect(int wrapperHeight, int wrapperWidth) {
        // Integer division centers the band on the middle line; for height 101 the middle is 50,
        // so the band covers 35 to 65.
        return new Rect(leftX, (wrapperHeight / 2) - (handleSize / 2), computeRight(wrapperWidth), (wrapperHeight / 2)
                + (handleSize / 2));
    }

    public Rect rightColumnRect(int wrapperHeight, int wrapperWidth) {
        return new Rect(wrapperWidth - insetX - (handleSize / 2), topY, wrapperWidth - insetX + (handleSize / 2),
                computeBottom(wrapperHeight));
    }

    public Rect middleColumnRect(int wrapperHeight, int wrapperWidth) {
        return new Rect((wrapperWidth / 2) - (handleSize / 2), topY, (wrapperWidth / 2) + (handleSize / 2),
                computeBottom(wrapperHeight));
    }

}
