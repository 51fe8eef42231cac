package com.qo.android.quicksheet;

/**
 * this interface provide access to current sheet's dimensions and location:
 * width, height and scroll position
 */
public interface SheetDimensions {

    /**
     * Current sheet width.
     */
    public int getWidth();

    public int getHeight();

    /**
     * Horizontal scroll position.
     */
    public int getScrollX();

    public int getScrollY();

}
