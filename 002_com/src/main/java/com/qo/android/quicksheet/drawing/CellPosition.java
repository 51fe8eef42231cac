/*
 * Holds one point of a sheet as three fixed values: the sheet's index and the point's x and y in
 * sheet pixels. Nothing changes them after construction.
 */
package com.qo.android.quicksheet.drawing;

/**
 * A point on a sheet in sheet pixels: the sheet's index and the x and y of the point.
 */
public class CellPosition {

    private final int sheetIndex;
    private final int x;
    private final int y;

    public CellPosition(int sheetIndex, int x, int y) {
        this.sheetIndex = sheetIndex;
        this.x = x;
        this.y = y;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
