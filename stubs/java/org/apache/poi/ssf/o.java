// Replacement of the fork's sheet ("row store"), backed by an Apache POI Sheet.
package org.apache.poi.ssf;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;

public abstract class o {
    protected final Sheet sheet;
    protected final p workbook;
    private final TreeMap<Integer, m> rows = new TreeMap<Integer, m>();

    protected o(Sheet sheet, p workbook) {
        this.sheet = sheet;
        this.workbook = workbook;
    }

    m wrap(Row row) {
        m wrapped = rows.get(row.getRowNum());
        if (wrapped == null) {
            wrapped = new m(row, this);
            rows.put(row.getRowNum(), wrapped);
        }
        return wrapped;
    }

    protected abstract b newCell(realpoi.org.apache.poi.ss.usermodel.Cell cell, m row);

    protected j wrap(realpoi.org.apache.poi.ss.usermodel.Hyperlink link) {
        return new j(link);
    }

    /** The rows that exist, in order. */
    public Iterator<m> a() {
        return rows.values().iterator();
    }

    /** The row at index, null if it does not exist. */
    public m b(int index) {
        return rows.get(index);
    }

    public m createRow(int index) {
        Row row = sheet.getRow(index);
        workbook.saved = false;
        return wrap(row != null ? row : sheet.createRow(index));
    }

    public boolean hasRow(int index) {
        return rows.containsKey(index);
    }

    public p getWorkbook() {
        return workbook;
    }

    /** Index of this sheet in its workbook. */
    public int f() {
        return workbook.a(this);
    }

    /** Index of the first row, -1 for an empty sheet. */
    public int g_() {
        return rows.isEmpty() ? -1 : rows.firstKey();
    }

    /** Index of the last row, -1 for an empty sheet. */
    public short b() {
        return (short) (rows.isEmpty() ? -1 : rows.lastKey());
    }

    /** Index of the last column that holds a cell, -1 for an empty sheet. */
    public int g() {
        int last = -1;
        for (Row row : sheet) {
            last = Math.max(last, row.getLastCellNum() - 1);
        }
        return last;
    }

    /** Width of the column in 1/256 of a character. */
    public int getColumnWidth(int column) {
        return sheet.getColumnWidth(column);
    }

    /** Sets the width of the column in 1/256 of a character. */
    public void e(int column, int width) {
        sheet.setColumnWidth(column, width);
        workbook.saved = false;
    }

    /** Height of rows without one of their own, in twips. */
    public short getDefaultRowHeight() {
        return sheet.getDefaultRowHeight();
    }

    /** The merged regions, 0-based, as POI keeps them. */
    public List<CellRangeAddress> getMergedRegions() {
        return sheet.getMergedRegions();
    }

    public void addMergedRegion(CellRangeAddress region) {
        sheet.addMergedRegion(region);
        workbook.saved = false;
    }

    public void removeMergedRegion(CellRangeAddress region) {
        List<CellRangeAddress> regions = sheet.getMergedRegions();
        for (int i = regions.size() - 1; i >= 0; i--) {
            if (regions.get(i).equals(region)) {
                sheet.removeMergedRegion(i);
                workbook.saved = false;
            }
        }
    }

    public Set<Integer> getHiddenColumns() {
        Set<Integer> hidden = new TreeSet<Integer>();
        int columns = sheet.getWorkbook().getSpreadsheetVersion().getMaxColumns();
        for (int column = 0; column < columns; column++) {
            if (sheet.isColumnHidden(column)) {
                hidden.add(column);
            }
        }
        return hidden;
    }

    public Set<Integer> getHiddenRows() {
        Set<Integer> hidden = new TreeSet<Integer>();
        for (Row row : sheet) {
            if (row.getZeroHeight()) {
                hidden.add(row.getRowNum());
            }
        }
        return hidden;
    }

    /** The sheet's pictures. */
    public List<l> c() {
        return java.util.Collections.emptyList();
    }

    /** The sheet's shapes (not pictures or charts). */
    public List<n> d() {
        return java.util.Collections.emptyList();
    }

    /** The sheet's charts. */
    public List<org.apache.poi.ssf.chart.g> e() {
        return java.util.Collections.emptyList();
    }

    /** The column's style, null for a column without one. */
    public d a(int column) {
        realpoi.org.apache.poi.ss.usermodel.CellStyle style = sheet.getColumnStyle(column);
        return style == null ? null : workbook.style(style.getIndex());
    }

    public void g(int column, d style) {
        sheet.setDefaultColumnStyle(column, style.style);
        workbook.saved = false;
    }

    /** The frozen pane, null if the sheet has none. */
    public org.apache.poi.ssf.utils.f getFreezePane() {
        realpoi.org.apache.poi.ss.util.PaneInformation pane = sheet.getPaneInformation();
        if (pane == null || !pane.isFreezePane()) {
            return null;
        }
        return new org.apache.poi.ssf.utils.f(pane.getVerticalSplitPosition(), pane.getHorizontalSplitPosition());
    }

    /** Freezes the columns left of column and the rows above row. */
    public void h(int column, int row) {
        sheet.createFreezePane(column, row);
        workbook.saved = false;
    }

    /** Removes the frozen pane. */
    public void B_() {
        sheet.createFreezePane(0, 0);
        workbook.saved = false;
    }

    /** Notes that the workbook changed since it was read or written. */
    protected void markChanged() {
        workbook.saved = false;
    }

    /** Writes what changed in the sheet's drawing into the workbook before it is saved. */
    protected void writeDrawings() {
    }
}
