// Replacement of the fork's A1 cell reference, backed by Apache POI's CellReference.
package org.apache.poi.hssf.util;

public class CellReference implements org.apache.poi.ssf.c, Comparable<CellReference> {
    private final realpoi.org.apache.poi.ss.util.CellReference reference;

    /** Parses "B3", "$B$3" or "Sheet1!B3"; throws IllegalArgumentException for text that is no cell reference. */
    public CellReference(String text) {
        reference = new realpoi.org.apache.poi.ss.util.CellReference(text);
        if (reference.getRow() < 0 || reference.getCol() < 0) {
            throw new IllegalArgumentException("Not a cell reference: " + text);
        }
    }

    public CellReference(String sheetName, int row, int column, boolean absoluteRow, boolean absoluteColumn) {
        reference = new realpoi.org.apache.poi.ss.util.CellReference(sheetName, row, column, absoluteRow, absoluteColumn);
    }

    @Override
    public int a() {
        return reference.getRow();
    }

    @Override
    public short getCol() {
        return reference.getCol();
    }

    @Override
    public String getSheetName() {
        return reference.getSheetName();
    }

    @Override
    public int compareTo(CellReference other) {
        int bySheet = String.valueOf(getSheetName()).compareTo(String.valueOf(other.getSheetName()));
        if (bySheet != 0) {
            return bySheet;
        }
        return a() != other.a() ? Integer.compare(a(), other.a()) : Integer.compare(getCol(), other.getCol());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CellReference && reference.equals(((CellReference) other).reference);
    }

    @Override
    public int hashCode() {
        return reference.hashCode();
    }
}
