// Replacement of the fork's sheet ("row store"), backed by an Apache POI Sheet.
package org.apache.poi.ssf;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import realpoi.org.apache.poi.hssf.usermodel.HSSFSheet;
import realpoi.org.apache.poi.hssf.usermodel.helpers.HSSFColumnShifter;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;

public abstract class o {
    protected final Sheet sheet;
    protected final p workbook;
    /** Sorted and safe to walk while the cell-picture thread makes rows. */
    private final ConcurrentSkipListMap<Integer, m> rows = new ConcurrentSkipListMap<Integer, m>();
    /** Columns the view has laid out (see {@link #e(int)}). */
    private int shownColumns;
    /** Rows the view has laid out (see {@link #f(int)}). */
    private int shownRows;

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

    /** The row at index, made when it does not exist; the cell-picture thread makes rows too, so under this sheet's lock. */
    public synchronized m createRow(int index) {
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

    /** Index of the last row that holds a row or that the view has laid out, -1 for an empty sheet. */
    public short b() {
        return (short) Math.max(shownRows - 1, rows.isEmpty() ? -1 : rows.lastKey());
    }

    /** Index of the last column that holds a cell or that the view has laid out, -1 for an empty sheet. */
    public int g() {
        int last = shownColumns - 1;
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

    /** Whether the sheet is hidden in its workbook. */
    public boolean isHidden() {
        return sheet.getWorkbook().isSheetHidden(sheet.getWorkbook().getSheetIndex(sheet));
    }

    /** Whether the sheet shows its grid lines. */
    public boolean isGridVisible() {
        return sheet.isDisplayGridlines();
    }

    /** Hides the columns first to last. */
    public void hideColumns(int first, int last) {
        setColumnsHidden(first, last, true);
    }

    public void showColumns(int first, int last) {
        setColumnsHidden(first, last, false);
    }

    private void setColumnsHidden(int first, int last, boolean hidden) {
        for (int column = first; column <= last; column++) {
            sheet.setColumnHidden(column, hidden);
        }
        workbook.saved = false;
    }

    /** Hides the rows first to last, making the rows that do not exist yet. */
    public void hideRows(int first, int last) {
        for (int index = first; index <= last; index++) {
            createRow(index).row.setZeroHeight(true);
        }
    }

    public void showRows(int first, int last) {
        for (int index = first; index <= last; index++) {
            m row = b(index);
            if (row != null) {
                row.row.setZeroHeight(false);
            }
        }
        workbook.saved = false;
    }

    /** Width of columns without one of their own, in characters. */
    public int getDefaultColumnWidth() {
        return sheet.getDefaultColumnWidth();
    }

    /**
     * Told how many columns the view has laid out; the fork's sheet grew its column list to it, so {@link #g()} counts
     * them from then on. POI's sheet needs no notice.
     */
    public void e(int columns) {
        shownColumns = Math.max(shownColumns, columns);
    }

    /** Told how many rows the view has laid out; as with e(int), {@link #b()} counts them from then on. */
    public void f(int rows) {
        shownRows = Math.max(shownRows, rows);
    }

    /**
     * Inserts more + 1 rows at index, moving the rows from there down; with inheritStyle the new rows take the style of
     * the row above.
     */
    public void a(int index, int more, boolean inheritStyle) {
        int count = more + 1;
        if (index <= lastRow()) {
            sheet.shiftRows(index, lastRow(), count);
            rewrap();
        }
        m above = index > 0 ? b(index - 1) : null;
        if (inheritStyle && above != null && above.a() != null) {
            for (int i = index; i < index + count; i++) {
                createRow(i).d(above.a());
            }
        }
        workbook.saved = false;
    }

    /**
     * Inserts more + 1 columns at column, moving the columns from there right with their widths and hidden state; with
     * inheritStyle the new columns take the style of the column left of them.
     */
    public void b(int column, int more, boolean inheritStyle) {
        int count = more + 1;
        int last = lastColumn();
        if (column <= last) {
            shiftColumns(column, last, count);
            for (int c = last; c >= column; c--) {
                moveColumnLayout(c, c + count);
            }
            rewrap();
        }
        realpoi.org.apache.poi.ss.usermodel.CellStyle left = column > 0 ? sheet.getColumnStyle(column - 1) : null;
        for (int c = column; c < column + count; c++) {
            clearColumnLayout(c);
            if (inheritStyle && left != null) {
                sheet.setDefaultColumnStyle(c, left);
            }
        }
        workbook.saved = false;
    }

    /**
     * Removes more + 1 columns from column, moving the columns after them left. Gives the formula of every formula cell
     * as it was, by address, so putting the columns back can restore the references the removal broke.
     */
    public java.util.HashMap<org.apache.poi.ss.util.a, String> a(int column, int more) {
        java.util.HashMap<org.apache.poi.ss.util.a, String> formulas = formulas();
        int count = more + 1;
        for (m row : rows.values()) {
            for (int c = column; c < column + count; c++) {
                // the removed cells keep what they hold, for putting the columns back
                if (row.b(c) != null) {
                    row.a(row.b(c));
                }
            }
        }
        int last = lastColumn();
        if (column + count <= last) {
            shiftColumns(column + count, last, -count);
            for (int c = column + count; c <= last; c++) {
                moveColumnLayout(c, c - count);
            }
        }
        for (int c = Math.max(column, last - count + 1); c <= last; c++) {
            clearColumnLayout(c);
        }
        rewrap();
        workbook.saved = false;
        return formulas;
    }

    /** Removes more + 1 rows from index, moving the rows after them up; gives the formulas as a(int, int) does. */
    public java.util.HashMap<org.apache.poi.ss.util.a, String> b(int index, int more) {
        java.util.HashMap<org.apache.poi.ss.util.a, String> formulas = formulas();
        int count = more + 1;
        for (int i = index; i < index + count; i++) {
            m row = b(i);
            if (row != null) {
                // the removed cells keep what they hold, for putting the rows back
                for (int column : new java.util.ArrayList<Integer>(row.columns())) {
                    row.a(row.b(column));
                }
                sheet.removeRow(row.row);
            }
        }
        if (index + count <= lastRow()) {
            sheet.shiftRows(index + count, lastRow(), -count);
        }
        rewrap();
        workbook.saved = false;
        return formulas;
    }

    private java.util.HashMap<org.apache.poi.ss.util.a, String> formulas() {
        java.util.HashMap<org.apache.poi.ss.util.a, String> formulas = new java.util.HashMap<org.apache.poi.ss.util.a, String>();
        for (Row row : sheet) {
            for (realpoi.org.apache.poi.ss.usermodel.Cell cell : row) {
                if (cell.getCellType() == realpoi.org.apache.poi.ss.usermodel.CellType.FORMULA) {
                    formulas.put(new org.apache.poi.ss.util.a(cell.getRowIndex(), cell.getColumnIndex(), f()), cell.getCellFormula());
                }
            }
        }
        return formulas;
    }

    /** The last row that exists or that a merged range reaches (POI drops merged ranges that rows are moved onto). */
    private int lastRow() {
        int last = sheet.getLastRowNum();
        for (CellRangeAddress merged : sheet.getMergedRegions()) {
            last = Math.max(last, merged.getLastRow());
        }
        return last;
    }

    /** The last column that holds a cell, has a width or hidden state of its own or ends a merged range. */
    private int lastColumn() {
        int withCells = g();
        for (CellRangeAddress merged : sheet.getMergedRegions()) {
            withCells = Math.max(withCells, merged.getLastColumn());
        }
        int defaultWidth = sheet.getDefaultColumnWidth() * 256;
        for (int c = sheet.getWorkbook().getSpreadsheetVersion().getLastColumnIndex(); c > withCells; c--) {
            if (sheet.isColumnHidden(c) || sheet.getColumnWidth(c) != defaultWidth) {
                return c;
            }
        }
        return withCells;
    }

    /** POI's column shift, with the merged ranges: POI moves an .xlsx sheet's along, not an .xls sheet's. */
    private void shiftColumns(int first, int last, int count) {
        sheet.shiftColumns(first, last, count);
        if (sheet instanceof HSSFSheet) {
            new HSSFColumnShifter((HSSFSheet) sheet).shiftMergedRegions(first, last, count);
        }
    }

    private void moveColumnLayout(int from, int to) {
        sheet.setColumnWidth(to, sheet.getColumnWidth(from));
        sheet.setColumnHidden(to, sheet.isColumnHidden(from));
    }

    private void clearColumnLayout(int column) {
        sheet.setColumnWidth(column, sheet.getDefaultColumnWidth() * 256);
        sheet.setColumnHidden(column, false);
    }

    /** Wraps the rows again after rows or columns moved: POI's .xlsx sheet makes new row objects when it shifts. */
    private void rewrap() {
        rows.clear();
        for (Row row : sheet) {
            wrap(row);
        }
    }

    /** Whether the sheet shows its row and column headings. */
    public boolean isDisplayRowColHeadings() {
        return sheet.isDisplayRowColHeadings();
    }

    /** Sets the row of the sheet's active cell, which the file keeps. */
    public void d(int row) {
        realpoi.org.apache.poi.ss.util.CellAddress active = sheet.getActiveCell();
        sheet.setActiveCell(new realpoi.org.apache.poi.ss.util.CellAddress(row, active == null ? 0 : active.getColumn()));
    }

    /** Sets the column of the sheet's active cell. */
    public void setActiveColumn(int column) {
        realpoi.org.apache.poi.ss.util.CellAddress active = sheet.getActiveCell();
        sheet.setActiveCell(new realpoi.org.apache.poi.ss.util.CellAddress(active == null ? 0 : active.getRow(), column));
    }

    /** Whether the sheet's rows are still to be read: never, as POI reads every sheet when it opens the workbook. */
    public boolean isUnloaded() {
        return false;
    }

    /** Row of the sheet's active cell, 0 when the file names none. */
    public int getActiveRow() {
        realpoi.org.apache.poi.ss.util.CellAddress active = sheet.getActiveCell();
        return active == null ? 0 : active.getRow();
    }

    /** Column of the sheet's active cell, 0 when the file names none. */
    public int getActiveColumn() {
        realpoi.org.apache.poi.ss.util.CellAddress active = sheet.getActiveCell();
        return active == null ? 0 : active.getColumn();
    }

    /** Gives the column the workbook's style at the index. */
    public void g(int column, int styleIndex) {
        g(column, workbook.style(styleIndex));
    }

    /** Makes these the sheet's charts; charts are read and written for .xlsx sheets only. */
    public void a(List<org.apache.poi.ssf.chart.g> charts) {
        throw new UnsupportedOperationException("Charts of this sheet are not kept");
    }

    /** Sets the height of rows without one of their own, in twips. */
    public void a(float height) {
        sheet.setDefaultRowHeight((short) height);
        workbook.saved = false;
    }
}
