// Replacement of the fork's row, backed by an Apache POI Row.
package org.apache.poi.ssf;

import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListMap;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.Row;

public class m {
    final Row row;
    final o sheet;
    /** Sorted and safe to walk while the cell-picture thread makes cells. */
    private final ConcurrentSkipListMap<Integer, b> cells = new ConcurrentSkipListMap<Integer, b>();

    m(Row row, o sheet) {
        this.row = row;
        this.sheet = sheet;
        for (Cell cell : row) {
            cells.put(cell.getColumnIndex(), sheet.newCell(cell, this));
        }
    }

    /** Index of the row. */
    public int f_() {
        return row.getRowNum();
    }

    /** The cells that exist, in order. */
    public Iterator<b> cellIterator() {
        return cells.values().iterator();
    }

    /** The columns whose cells exist. */
    java.util.Set<Integer> columns() {
        return cells.keySet();
    }

    /** The cell in the column, null if it does not exist. */
    public b b(int column) {
        return cells.get(column);
    }

    /** The cell in the column, made when it does not exist; under the sheet's lock, as rows are made. */
    public b a(int column) {
        synchronized (sheet) {
            b cell = cells.get(column);
            if (cell == null) {
                cell = sheet.newCell(row.createCell(column), this);
                cells.put(column, cell);
                sheet.workbook.saved = false;
            }
            return cell;
        }
    }

    /** Sets the row's style to the workbook's style at the index. */
    public void d(int styleIndex) {
        d(sheet.workbook.style(styleIndex));
    }

    /** Height in twips. */
    public short b() {
        return row.getHeight();
    }

    /** Sets the height in twips. */
    public void b(short height) {
        row.setHeight(height);
        sheet.workbook.saved = false;
    }

    public boolean isHidden() {
        return row.getZeroHeight();
    }

    /** Takes the cell out of this row; the cell keeps what it held until it is put into a row again (c(b)). */
    public void a(b cell) {
        cells.remove(cell.d());
        cell.detach();
    }

    /** Puts the cell into this row, in its column, in place of any cell there. */
    public void c(b cell) {
        b old = cells.get(cell.d());
        if (old != null && old != cell) {
            row.removeCell(old.cell);
        }
        cell.attach(this);
        cells.put(cell.d(), cell);
    }

    public void c(boolean hidden) {
        row.setZeroHeight(hidden);
        sheet.workbook.saved = false;
    }

    /** The row's style, null for a row without one. */
    public d a() {
        return row.isFormatted() ? sheet.workbook.style(row.getRowStyle().getIndex()) : null;
    }

    public void d(d style) {
        row.setRowStyle(style.style);
        sheet.workbook.saved = false;
    }

    /** Whether the row's height was set for it rather than following its font sizes. */
    public boolean hasCustomHeight() {
        if (row instanceof realpoi.org.apache.poi.xssf.usermodel.XSSFRow) {
            return ((realpoi.org.apache.poi.xssf.usermodel.XSSFRow) row).getCTRow().getCustomHeight();
        }
        // POI keeps the .xls row's flag to itself: a height other than the sheet's default was set for the row
        return row.getHeight() != row.getSheet().getDefaultRowHeight();
    }

    /** Column of the first cell that exists, -1 for a row without cells. */
    public int getFirstColumn() {
        return cells.isEmpty() ? -1 : cells.firstKey();
    }

    /** Column of the last cell that exists, -1 for a row without cells. */
    public int getLastColumn() {
        return cells.isEmpty() ? -1 : cells.lastKey();
    }

    /** The cell in the column for the source's content, made when it does not exist; b.a(b, boolean) gives it that content. */
    public b a(b source, int column) {
        return a(column);
    }
}
