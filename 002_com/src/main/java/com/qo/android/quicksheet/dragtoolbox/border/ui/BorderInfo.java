/*
 * Holds one border segment's identifying key, line style, color and bounding rectangle for the
 * border chooser.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.graphics.Rect;

final class BorderInfo {

    int key;

    // line style, as drawn by BorderRenderer.drawBorderLine
    int style;

    // color of border
    int color;

    Rect bounds;

    /**
     * A null argument leaves that field as it was, so a caller can change only the style or only
     * the color.
     */
    public void update(Integer style, Integer color) {
        if (style != null) {
            this.style = style;
        }
        if (color != null) {
            this.color = color;
        }
    }

    public String toString() {
        return "Border [style=" + style + ", color=" + color + "]";
    }
}
