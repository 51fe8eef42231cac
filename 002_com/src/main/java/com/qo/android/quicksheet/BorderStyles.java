/*
 * Value holder for four short border styles, one for each cell edge, each readable and settable on
 * its own. Two instances are equal only when all four styles match. hashCode combines the same
 * four fields, so equal instances hash alike. The fields stay mutable, so a style changed after
 * the object is stored in a hash-based collection leaves it under its old hash.
 */
package com.qo.android.quicksheet;

public final class BorderStyles {
    
    protected short leftBorderStyle;
    protected short topBorderStyle;
    protected short rightBorderStyle;
    protected short bottomBorderStyle;

    /**
     * All four styles start at 0, Java's default for short fields, until a setter or the
     * four-argument constructor assigns them.
     */
    public BorderStyles() {
    }

    public BorderStyles(short leftBorderStyle, short topBorderStyle, short rightBorderStyle, short bottomBorderStyle) {
        this.leftBorderStyle = leftBorderStyle;
        this.topBorderStyle = topBorderStyle;
        this.rightBorderStyle = rightBorderStyle;
        this.bottomBorderStyle = bottomBorderStyle;
    }

    public short getLeft() {
        return leftBorderStyle;
    }

    public void setLeftBorderStyle(short leftBorderStyle) {
        this.leftBorderStyle = leftBorderStyle;
    }

    public short getTop() {
        return topBorderStyle;
    }

    public void setTopBorderStyle(short topBorderStyle) {
        this.topBorderStyle = topBorderStyle;
    }

    public short getRight() {
        return rightBorderStyle;
    }

    public void setRightBorderStyle(short rightBorderStyle) {
        this.rightBorderStyle = rightBorderStyle;
    }

    public short getBottom() {
        return bottomBorderStyle;
    }

    public void setBottomBorderStyle(short bottomBorderStyle) {
        this.bottomBorderStyle = bottomBorderStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison rejects null and any other type, including BorderColors, even
        // when the numbers match.
        if (o == null || getClass() != o.getClass())
            return false;

        BorderStyles that = (BorderStyles) o;

        if (bottomBorderStyle != that.bottomBorderStyle)
            return false;
        if (leftBorderStyle != that.leftBorderStyle)
            return false;
        if (rightBorderStyle != that.rightBorderStyle)
            return false;
        //noinspection SimplifiableIfStatement,RedundantIfStatement
        if (topBorderStyle != that.topBorderStyle)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Widening each short to int keeps its sign, so a style of -1 adds -1. Styles 1, 1, 1, 1
        // give ((1*31+1)*31+1)*31+1 = 30784.
        int result = (int) leftBorderStyle;
        result = 31 * result + (int) topBorderStyle;
        result = 31 * result + (int) rightBorderStyle;
        result = 31 * result + (int) bottomBorderStyle;
        return result;
    }

    @Override
    public String toString() {
        return "BorderStyles{"
                + "leftBorderStyle=" + leftBorderStyle
                + ", topBorderStyle=" + topBorderStyle
                + ", rightBorderStyle=" + rightBorderStyle
                + ", bottomBorderStyle=" + bottomBorderStyle
                + '}';
    }
}
