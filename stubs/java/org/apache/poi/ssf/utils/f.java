// Replacement of the fork's frozen pane of a sheet: how many columns and rows stay in place.
package org.apache.poi.ssf.utils;

public class f {
    private final int column;
    private final int row;

    public f(int column, int row) {
        this.column = column;
        this.row = row;
    }

    /** The first column that scrolls (the number of frozen columns). */
    public int a() {
        return column;
    }

    /** The first row that scrolls (the number of frozen rows). */
    public int b() {
        return row;
    }
}
