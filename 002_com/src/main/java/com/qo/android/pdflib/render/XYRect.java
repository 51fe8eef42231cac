/*
 * Mutable integer rectangle with public fields, set directly or through set and union.
 */
package com.qo.android.pdflib.render;

/**
 * Rectangle in whole pixels; x, y is the top-left corner.
 */
public final class XYRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public XYRect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Grows this rectangle to the smallest one that also covers the given one.
     */
    public void union(int x, int y, int width, int height) {
        // Right and bottom are taken from the old values before x and y change. Example: (0, 0,
        // 10, 10) with (5, 5, 10, 10) gives right and bottom 15, so the result is (0, 0, 15, 15).
        int right = Math.max(this.x + this.width, x + width);
        int bottom = Math.max(this.y + this.height, y + height);
        this.x = Math.min(this.x, x);
        this.y = Math.min(this.y, y);
        this.width = right - this.x;
        this.height = bottom - this.y;
    }
}
