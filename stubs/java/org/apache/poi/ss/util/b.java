// Replacement of the fork's cell range (first/last row and column, sheet; all 0-based), backed by Apache POI's CellRangeAddress.
package org.apache.poi.ss.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import realpoi.org.apache.poi.ss.util.CellRangeAddress;

public class b {
    /** Last column index of the current format (e.a). */
    public static int a = SpreadSheetFormat.SSFormat.a.version.getLastColumnIndex();
    /** Last row index of the current format (e.a). */
    public static int b = SpreadSheetFormat.SSFormat.a.version.getLastRowIndex();

    private int firstRow;
    private int firstColumn;
    private int lastRow;
    private int lastColumn;
    private int sheet;
    // which end a keyboard extension moves: a(boolean) for columns, b(boolean) for rows
    private boolean columnEndMoves;
    private boolean rowEndMoves;

    public b(int firstRow, int firstColumn, int lastRow, int lastColumn, int sheet) {
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
        this.sheet = sheet;
    }

    /** A range on the first sheet (0). */
    public b(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this(firstRow, firstColumn, lastRow, lastColumn, 0);
    }

    /** The one-cell range at (row, column). */
    public b(int row, int column, int sheet) {
        this(row, column, row, column, sheet);
    }

    public b(int row, int column) {
        this(row, column, row, column, -1);
    }

    public b(b other) {
        this(other.firstRow, other.firstColumn, other.lastRow, other.lastColumn, other.sheet);
        columnEndMoves = other.columnEndMoves;
        rowEndMoves = other.rowEndMoves;
    }

    /** The whole row at the given index. */
    public static b wholeRow(int row, int sheet) {
        return new b(row, 0, row, a, sheet);
    }

    /** The whole column at the given index. */
    public static b b(int column, int sheet) {
        return new b(0, column, b, column, sheet);
    }

    public int a() {
        return firstRow;
    }

    public int b() {
        return firstColumn;
    }

    public int c() {
        return lastRow;
    }

    public int f() {
        return lastColumn;
    }

    public int g() {
        return sheet;
    }

    /** Number of rows. */
    public int d() {
        return lastRow - firstRow + 1;
    }

    /** Number of columns. */
    public int e() {
        return lastColumn - firstColumn + 1;
    }

    public void a(int sheet) {
        this.sheet = sheet;
    }

    public void b(int firstRow) {
        this.firstRow = firstRow;
    }

    public void c(int firstColumn) {
        this.firstColumn = firstColumn;
    }

    public void d(int lastRow) {
        this.lastRow = lastRow;
    }

    public void e(int lastColumn) {
        this.lastColumn = lastColumn;
    }

    public void d(int firstRow, int lastRow) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    public void c(int firstColumn, int lastColumn) {
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    /** Moves the range by count columns. */
    public void f(int count) {
        firstColumn += count;
        lastColumn += count;
    }

    /** Moves the range by count rows. */
    public void g(int count) {
        firstRow += count;
        lastRow += count;
    }

    /** Moves the last column by count. */
    public void h(int count) {
        lastColumn += count;
    }

    /** Moves the last row by count. */
    public void i(int count) {
        lastRow += count;
    }

    public void a(boolean columnEndMoves) {
        this.columnEndMoves = columnEndMoves;
    }

    public void b(boolean rowEndMoves) {
        this.rowEndMoves = rowEndMoves;
    }

    public boolean isColumnEndMoving() {
        return columnEndMoves;
    }

    public boolean isRowEndMoving() {
        return rowEndMoves;
    }

    public boolean isSingleCell() {
        return firstRow == lastRow && firstColumn == lastColumn;
    }

    /** All columns of the format are in the range. */
    public boolean isWholeRow() {
        return firstColumn == 0 && lastColumn >= a;
    }

    /** All rows of the format are in the range. */
    public boolean isWholeColumn() {
        return firstRow == 0 && lastRow >= b;
    }

    public boolean isWholeSheet() {
        return isWholeRow() && isWholeColumn();
    }

    /** Exactly one whole row. */
    public boolean isSingleWholeRow() {
        return isWholeRow() && firstRow == lastRow;
    }

    /** Exactly one whole column. */
    public boolean isSingleWholeColumn() {
        return isWholeColumn() && firstColumn == lastColumn;
    }

    public boolean isSingleRow() {
        return firstRow == lastRow;
    }

    public boolean isSingleColumn() {
        return firstColumn == lastColumn;
    }

    public boolean containsRow(int row) {
        return firstRow <= row && row <= lastRow;
    }

    /** Whether the column is in the range. */
    public boolean contains(int column) {
        return firstColumn <= column && column <= lastColumn;
    }

    public boolean contains(int row, int column) {
        return toPoi().isInRange(row, column);
    }

    public boolean a(a address) {
        return contains(address.a(), address.b());
    }

    /** Whether any of the addresses is in the range. */
    public boolean a(Set<a> addresses) {
        for (a address : addresses) {
            if (a(address)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the other range lies wholly inside this one. */
    public boolean a(b other) {
        return firstRow <= other.firstRow && other.lastRow <= lastRow
                && firstColumn <= other.firstColumn && other.lastColumn <= lastColumn;
    }

    /** Whether the two ranges share a cell. */
    public boolean b(b other) {
        return toPoi().intersects(other.toPoi());
    }

    public a getFirstCell() {
        return new a(firstRow, firstColumn, sheet);
    }

    public a getLastCell() {
        return new a(lastRow, lastColumn, sheet);
    }

    public b copy() {
        return new b(this);
    }

    /** A copy whose first row and column are not after its last ones. */
    public b getNormalized() {
        b normalized = new b(Math.min(firstRow, lastRow), Math.min(firstColumn, lastColumn),
                Math.max(firstRow, lastRow), Math.max(firstColumn, lastColumn), sheet);
        normalized.columnEndMoves = columnEndMoves;
        normalized.rowEndMoves = rowEndMoves;
        return normalized;
    }

    /** The range in A1 notation, e.g. "A1:C4"; a single cell as "B2". */
    public String formatAsString() {
        if (isSingleCell()) {
            return getFirstCell().formatAsString();
        }
        return getFirstCell().formatAsString() + ":" + getLastCell().formatAsString();
    }

    /** Every address of the range, row by row. */
    public List<a> getCellAddresses() {
        return a(lastRow + 1, lastColumn + 1);
    }

    /** The addresses of the range below rowCount and columnCount, row by row. */
    public List<a> a(int rowCount, int columnCount) {
        List<a> addresses = new ArrayList<a>();
        int rows = Math.min(lastRow, rowCount - 1);
        int columns = Math.min(lastColumn, columnCount - 1);
        for (int row = firstRow; row <= rows; row++) {
            for (int column = firstColumn; column <= columns; column++) {
                addresses.add(new a(row, column, sheet));
            }
        }
        return addresses;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("firstRow", firstRow);
            json.put("firstColumn", firstColumn);
            json.put("lastRow", lastRow);
            json.put("lastColumn", lastColumn);
            json.put("sheet", sheet);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static b a(JSONObject json) {
        return new b(json.optInt("firstRow"), json.optInt("firstColumn"), json.optInt("lastRow"),
                json.optInt("lastColumn"), json.optInt("sheet", -1));
    }

    CellRangeAddress toPoi() {
        b range = getNormalized();
        return new CellRangeAddress(range.firstRow, range.lastRow, range.firstColumn, range.lastColumn);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof b)) {
            return false;
        }
        b that = (b) other;
        return firstRow == that.firstRow && firstColumn == that.firstColumn && lastRow == that.lastRow
                && lastColumn == that.lastColumn && sheet == that.sheet;
    }

    @Override
    public int hashCode() {
        return ((((sheet * 31 + firstRow) * 31 + firstColumn) * 31 + lastRow) * 31) + lastColumn;
    }
}
