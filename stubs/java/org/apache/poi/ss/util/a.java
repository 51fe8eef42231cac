// Replacement of the fork's cell address (row, column, sheet; all 0-based), backed by Apache POI's CellReference.
package org.apache.poi.ss.util;

import realpoi.org.apache.poi.ss.util.CellReference;

public class a {
    private int row;
    private int column;
    private int sheet;

    public a(int row, int column, int sheet) {
        this.row = row;
        this.column = column;
        this.sheet = sheet;
    }

    public a(org.apache.poi.ssf.c reference, int sheet) {
        this(reference.a(), reference.getCol(), sheet);
    }

    public int a() {
        return row;
    }

    public int b() {
        return column;
    }

    public int c() {
        return sheet;
    }

    public void a(int row) {
        this.row = row;
    }

    public void b(int column) {
        this.column = column;
    }

    public void c(int sheet) {
        this.sheet = sheet;
    }

    /** The address in A1 notation, e.g. "B3". */
    public String formatAsString() {
        return new CellReference(row, column).formatAsString();
    }

    /** The one-cell range at this address. */
    public b toRange() {
        return new b(row, column, row, column, sheet);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof a)) {
            return false;
        }
        a that = (a) other;
        return row == that.row && column == that.column && sheet == that.sheet;
    }

    @Override
    public int hashCode() {
        return (sheet * 31 + column) * 1048577 + row;
    }
}
