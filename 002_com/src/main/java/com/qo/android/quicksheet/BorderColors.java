/*
 * Value holder for four int border colors, one for each cell edge, each readable and settable on
 * its own. Two instances are equal only when all four colors match. hashCode mixes the same four
 * fields, so equal instances hash alike. Because the fields are mutable, changing a color after
 * the object is stored in a hash-based collection leaves it filed under its old hash, and lookups
 * then fail.
 */
package com.qo.android.quicksheet;

public final class BorderColors {
    
    protected int leftBorderColor;
    protected int topBorderColor;
    protected int rightBorderColor;
    protected int bottomBorderColor;
    

    /**
     * All four colors start at 0, Java's default for int fields, until a setter or the
     * four-argument constructor assigns them.
     */
    public BorderColors() {
    }

    public BorderColors(int leftBorderColor, int topBorderColor, int rightBorderColor, int bottomBorderColor) {
        this.leftBorderColor = leftBorderColor;
        this.topBorderColor = topBorderColor;
        this.rightBorderColor = rightBorderColor;
        this.bottomBorderColor = bottomBorderColor;
    }

    public int getLeft() {
        return leftBorderColor;
    }

    public void setLeftBorderColor(int leftBorderColor) {
        this.leftBorderColor = leftBorderColor;
    }

    public int getTop() {
        return topBorderColor;
    }

    public void setTopBorderColor(int topBorderColor) {
        this.topBorderColor = topBorderColor;
    }

    public int getRight() {
        return rightBorderColor;
    }

    public void setRightBorderColor(int rightBorderColor) {
        this.rightBorderColor = rightBorderColor;
    }

    public int getBottom() {
        return bottomBorderColor;
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison rejects null and every other type, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        BorderColors that = (BorderColors) o;

        if (bottomBorderColor != that.bottomBorderColor)
            return false;
        if (leftBorderColor != that.leftBorderColor)
            return false;
        if (rightBorderColor != that.rightBorderColor)
            return false;
        //noinspection SimplifiableIfStatement,RedundantIfStatement
        if (topBorderColor != that.topBorderColor)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next edge in the order left, top, right, bottom;
        // colors 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810, and large color values simply wrap
        // on int overflow.
        int result = leftBorderColor;
        result = 31 * result + topBorderColor;
        result = 31 * result + rightBorderColor;
        result = 31 * result + bottomBorderColor;
        return result;
    }

    @Override
    public String toString() {
        return "BorderColors{"
                + "leftBorderColor=" + leftBorderColor
                + ", topBorderColor=" + topBorderColor
                + ", rightBorderColor=" + rightBorderColor
                + ", bottomBorderColor=" + bottomBorderColor
                + '}';
    }
}
