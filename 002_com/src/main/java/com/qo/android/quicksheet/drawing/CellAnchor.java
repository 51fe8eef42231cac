package com.qo.android.quicksheet.drawing;

/**
 * One corner of a drawing's anchor: the cell it falls in and the offsets into that cell, across
 * (dx) and down (dy), in the units of the sheet's drawing anchors.
 */
public final class CellAnchor {

    private final int row;
    private final int col;
    private final long dx;
    private final long dy;

    public CellAnchor(int row, int col, long dx, long dy) {
        this.row = row;
        this.col = col;
        this.dx = dx;
        this.dy = dy;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public long getDx() {
        return dx;
    }

    public long getDy() {
        return dy;
    }
}
