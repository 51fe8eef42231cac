/*
 * Copies a block of cells, and for whole-row or whole-column copies the row or column styles, out
 * of a workbook sheet. It pastes them at a new anchor, clears the source region, and rewrites
 * formulas whose references point into the moved cells. The copy methods return the captured
 * styles and cells and set the instance fields copiedRows, copiedColumns and pasteMode, which
 * pasteClipboard, pasteCellMap and clearSource read later, so one helper instance has to serve
 * both the copy and the paste. pasteClipboard applies row or column styles and then hands the cell
 * map to pasteCellMap, which clears the target block, writes the cells, copies edge borders onto
 * the neighbouring cells and starts a PasteCellsTask; text clipboards are written instead as one
 * string per cell. adjustFormulas walks formula cells after a move and shifts the references that
 * fall in the copied range.
 */
package com.qo.android.quicksheet.copypaste;

import com.qo.android.R;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.poi.hssf.record.formula.T;
import org.apache.poi.hssf.record.formula.W;
import org.apache.poi.hssf.record.formula.Z;
import org.apache.poi.hssf.record.formula.aa;
import org.apache.poi.hssf.record.formula.w;
import org.apache.poi.hssf.usermodel.K;
import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.hssf.usermodel.q;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ssf.b;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.s;
import org.apache.poi.xssf.usermodel.y;

/**
 * Instances carry state from the copy step to the paste and clear steps. Because copyRange resets
 * both copy flags, copyRowCells or copyColumnCells must be called after it for row or column
 * styles to be pasted and reset.
 */
public final class CopyPasteHelper {
    /**
     * Set by copyRowCells and cleared by copyRange. pasteClipboard reads it to decide whether row
     * styles are applied, and clearSource reads it to decide whether the copied rows' styles are
     * reset.
     */
    private boolean copiedRows = false;
    /**
     * Column counterpart of copiedRows: set by copyColumnCells, cleared by copyRange, and read by
     * pasteClipboard and clearSource.
     */
    private boolean copiedColumns = false;
    /**
     * Captured from SheetManager.getSheetState() in copyRange. checkPasteRegion rejects a paste
     * when the value is 3 and firstColumn is not 0, or 4 and firstRow is not 0; the default 0
     * accepts any anchor.
     */
    private int pasteMode; // to check if paste is possible

    /**
     * Gives callers a row to write into at absolute index firstRow + row, so they can pass
     * positions relative to the paste anchor. For example, firstRow 10 and row 2 give row 12. An
     * existing row is reused and a missing one is created.
     */
    private m findCell(int firstRow, o sheet, int row) {
        m cellRow = null;
        if (sheet.hasRow(firstRow + row))
            cellRow = sheet.b(firstRow + row);
        // Also covers hasRow reporting a row while the lookup yields null, so a row is created in
        // either case and the result is never left null by this method.
        if (null == cellRow)
            cellRow = sheet.createRow(firstRow + row);
        return cellRow;
    }

    /**
     * Throws MergedCellException carrying incorrect_paste_region when the anchor does not fit the
     * sheet state recorded at copy time. Callers run it before writing any style or cell of the
     * branch that calls it.
     */
    private void checkPasteRegion(int firstRow, int firstColumn) throws MergedCellException {
        if ((pasteMode == 3 && firstColumn != 0) || (pasteMode == 4 && firstRow != 0))
            throw new MergedCellException(R.string.incorrect_paste_region);
    }

    /**
     * Captures the style of each row from a() through c() of copiedRange, one list entry per row
     * and in order. The entry is null when there is no row or when the row's style value is null.
     * pasteClipboard relies on this position-for-position order to put each style on the matching
     * target row.
     */
    public List<d> copyRowCells(SheetManager manager, org.apache.poi.ss.util.b copiedRange,
        int sheetIndex) {
        // Set before the null checks, so the next paste is treated as a row paste even when this
        // call returns null for a null manager or range.
        copiedRows = true;
        List<d> rowCells = null;
        if ((manager != null) && (copiedRange != null)) {
            rowCells = new ArrayList<d>();
            // Bounds are inclusive, so a range with a() 3 and c() 5 yields three entries, for rows
            // 3, 4 and 5.
            for (int i = copiedRange.a(); i <= copiedRange.c(); i++) {
                m row = manager.getWorkbook().a(sheetIndex).b(i);
                d rowStyle = null;
                if (row != null) {
                    rowStyle = row.a();
                }
                rowCells.add(rowStyle);
            }
        }
        return rowCells;
    }

    /**
     * Snapshots the non-empty cells of range as a map from row index to a map from column index to
     * cell. Absent rows and rows without any cell get no entry, so an empty area gives an empty
     * map, and a null manager or range gives null. The maps hold the values returned by the row
     * lookups; no new cells are made here.
     */
    public Map<Integer, Map<Integer, b>> copyRange(SheetManager manager,
        org.apache.poi.ss.util.b range, int sheetIndex) {
        // Resetting both flags makes a plain range copy the default. The row or column copy
        // methods must run after this call to mark the copy as whole rows or whole columns.
        copiedRows = false;
        copiedColumns = false;
        Map<Integer, Map<Integer, b>> result = null;
        if ((manager != null) && (range != null)) {
            // Only on the active sheet: when f() is past the last column index, getColumnCount() -
            // 1, that index is passed to e(); when c() is past getRowCount() - 1, that row index
            // is passed to d(). For example, f() 255 on a sheet with 10 columns passes 9 to e().
            // Ranges on other sheets are read as given.
            if (sheetIndex == manager.getActiveSheet() && range.f() > manager.getColumnCount() - 1)
                range.e(manager.getColumnCount() - 1);
            if (sheetIndex == manager.getActiveSheet() && range.c() > manager.getRowCount() - 1)
                range.d(manager.getRowCount() - 1);
            // Stored for checkPasteRegion, so the paste anchor is judged against the sheet state
            // at copy time, not at paste time.
            pasteMode = manager.getSheetState();
            result = new HashMap<Integer, Map<Integer, b>>();
            o sheet = manager.getWorkbook().a(sheetIndex);
            // Rows run from a() to c() and columns from b() to f(), both inclusive, matching the
            // bounds used by offsetRange and clearSource.
            for (int row = range.a(); row <= range.c(); row++) {
                // Created only when a first non-null cell is found, so a row with no cells adds
                // nothing to result.
                Map<Integer, b> internalResult = null;
                m internalRow = sheet.b(row);
                if (internalRow != null) {
                    for (int col = range.b(); col <= range.f(); col++) {
                        b cell = internalRow.b(col);
                        if (cell != null) {
                            if (internalResult == null) {
                                internalResult = new HashMap<Integer, b>();
                            }
                            internalResult.put(col, cell);
                        }
                    }
                    if (internalResult != null) {
                        result.put(row, internalResult);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the target range of a paste: the same height and width as range, with its top-left at
     * pasteAddress and its sheet value taken from pasteAddress.c(). For example, range rows 2 to 5
     * and columns 1 to 3, pasted at row 10, column 4, gives rows 10 to 13 and columns 4 to 6.
     */
    public org.apache.poi.ss.util.b offsetRange(org.apache.poi.ss.util.b range, org.apache.poi.ss.util.a pasteAddress) {
        int firstRow = pasteAddress.a();
        int firstColumn = pasteAddress.b();
        // sizeRow and sizeColumn are last minus first, one less than the counts, so adding them to
        // the anchor yields the inclusive last row and last column.
        int sizeRow = range.c() - range.a();
        int sizeColumn = range.f() - range.b();
        int lastRow = firstRow + sizeRow;
        int lastColumn = firstColumn + sizeColumn;
        return new org.apache.poi.ss.util.b(firstRow, firstColumn, lastRow, lastColumn, pasteAddress.c());
    }

    /**
     * Handles the source side after a paste. It resets the row or column styles of copied rows or
     * columns, gives new border values to the rows, columns and cells just outside the copied
     * range, and removes the copied cells except those that the paste itself now covers. firstRow
     * and firstColumn are the paste anchor, and sheetIndex is compared with sheet.f() to tell
     * whether the paste landed on this sheet.
     */
    public void clearSource(QSClipboard clipboard, int firstRow, int firstColumn, o sheet,
        int sheetIndex) {
        org.apache.poi.ss.util.b copiedRange = clipboard.getCopiedRange().copy();
        // The paste area is rebuilt from the anchor and the copied size the same way offsetRange
        // does, so the clearing loop below can tell which source positions the paste has
        // overwritten.
        int sizeRow = copiedRange.c() - copiedRange.a();
        int sizeColumn = copiedRange.f() - copiedRange.b();
        int lastRow = firstRow + sizeRow;
        int lastColumn = firstColumn + sizeColumn;

        org.apache.poi.ss.util.b pasteRange = new org.apache.poi.ss.util.b(firstRow, firstColumn, lastRow, lastColumn, sheet.getWorkbook()
            .a(sheet));

        switch (clipboard.getState()) {
            case 0: // copied range
                // Row copies: each copied row gets the workbook default style. Then the row above
                // and the row below each get a new style, filled from their own, with one border
                // value set to 0 and a four-argument call given zeros, as the "assign new border"
                // comments mark.
                if (((copiedRows))) {
                    if ((sheet != null) && (copiedRange != null)) {

                        int firstTmpRow = copiedRange.a();
                        int lastTmpRow = copiedRange.c();

                        /* Reset the row styles */
                        for (int i = firstTmpRow; i <= lastTmpRow; i++) {
                            m tmpRow = sheet.b(i);
                            if (tmpRow != null)
                                tmpRow.d(sheet.getWorkbook().getDefaultStyle());
                        }
                        // There is no row above when the copied block starts at row 0, so that
                        // neighbour is skipped.
                        if (firstTmpRow > 0) {
                            m beforeFirstRow = sheet.b(firstTmpRow - 1);
                            if (beforeFirstRow != null) {
                                // assign new border
                                if (beforeFirstRow.a() != null) {
                                    d bfStyle = beforeFirstRow.a();
                                    // The edits go to newBfStyle, which is obtained from the
                                    // workbook for bfStyle and then filled from it. The row
                                    // receives the value the workbook returns for the edited
                                    // style.
                                    d newBfStyle = sheet.getWorkbook().a(bfStyle);
                                    newBfStyle.a(bfStyle);
                                    newBfStyle.h((short) 0);
                                    newBfStyle.d(0, 0, 0, 0);
                                    beforeFirstRow.d(sheet.getWorkbook().a(newBfStyle));
                                }
                            }
                        }

                        // The row below is looked up without an upper bound check, and it is
                        // changed only when the lookup gives a row that has a style.
                        m afterLastRow = sheet.b(lastTmpRow + 1);
                        if (afterLastRow != null) {
                            // assign new border
                            if (afterLastRow.a() != null) {
                                d nlStyle = afterLastRow.a();
                                d newNlStyle = sheet.getWorkbook().a(nlStyle);
                                newNlStyle.a(nlStyle);
                                newNlStyle.g((short) 0);
                                newNlStyle.c(0, 0, 0, 0);
                                afterLastRow.d(sheet.getWorkbook().a(newNlStyle));
                            }
                        }
                    }
                }
                // Column copies follow the same pattern through sheet.g and sheet.a with column
                // indices. Each copied column is reset to the default style, the column on the
                // left is edited with f(0) and b(0, 0, 0, 0), and the column on the right with
                // e(0) and a(0, 0, 0, 0).
                if (((copiedColumns))) {
                    if ((sheet != null) && (copiedRange != null)) {
                        int firstTmpColumn = copiedRange.b();
                        int lastTmpColumn = copiedRange.f();

                        /* Reset the column styles */
                        for (int i = firstTmpColumn; i <= lastTmpColumn; i++) {
                            sheet.g(i, sheet.getWorkbook().getDefaultStyle());
                        }
                        // The left neighbour is skipped when the copied block starts at column 0.
                        if (firstTmpColumn > 0) {
                            d bfStyle = sheet.a(firstTmpColumn - 1);
                            if (bfStyle != null) {
                                d newBfStyle = sheet.getWorkbook().a(bfStyle);
                                newBfStyle.a(bfStyle);
                                newBfStyle.f((short) 0);
                                newBfStyle.b(0, 0, 0, 0);
                                sheet.g(firstTmpColumn - 1, sheet.getWorkbook()
                                    .a(newBfStyle));
                            }
                        }
                        d nlStyle = sheet.a(lastTmpColumn + 1);
                        if (nlStyle != null) {
                            d newNlStyle = sheet.getWorkbook().a(nlStyle);
                            newNlStyle.a(nlStyle);
                            newNlStyle.e((short) 0);
                            newNlStyle.a(0, 0, 0, 0);
                            sheet.g(lastTmpColumn + 1, sheet.getWorkbook()
                                .a(newNlStyle));
                        }
                    }
                }
                // Only cells recorded at copy time are removed; empty source positions were never
                // put in the map, so nothing is done for them.
                Map<?, ?> cells = clipboard.getCellValues();
                if ((cells != null) && (sheet != null)) {
                    /* Clear cell contents */

                    for (Object resultRowObj : cells.values()) {
                        m resultRow = null;
                        Map<?, ?> resultRowMap = (Map<?, ?>) resultRowObj;
                        for (Object cellObject : resultRowMap.values()) {
                            b cellData = (b) cellObject;

                            if (cellData != null) {
                                try {
                                    // A copied cell is removed unless the paste landed on this
                                    // sheet (sheet.f() equals sheetIndex) and pasteRange contains
                                    // the cell's b() and d() coordinates, because that position
                                    // now holds pasted data. For example, rows 2 to 4 and columns
                                    // 1 to 2, pasted on the same sheet at row 3, column 1, give a
                                    // pasteRange of rows 3 to 5: the row-2 cells are removed,
                                    // while the row-3 and row-4 cells stay.
                                    if (sheet.f() != sheetIndex || !pasteRange
                                        .contains(cellData.b(), cellData.d())) {
                                        // All cells of one inner map share a row key, so the row
                                        // is looked up once and then reused for the rest of that
                                        // map. A lookup that gives null is tried again with the
                                        // next cell.
                                        if (null == resultRow)
                                            resultRow = sheet.b(cellData.b());
                                        if (resultRow != null) {
                                            resultRow.a(cellData);
                                            cellData.b(false);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    // An exception on one cell is logged, when it has a message,
                                    // and the loop goes on with the remaining cells.
                                    if (e.getMessage() != null) {
                                        Log2.debug(e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                    // Border repair uses the copied range's own bounds, not pasteRange, because
                    // the cells around the source block are the ones being edited here.
                    int firstTmpRow = copiedRange.a();
                    int firstTmpColumn = copiedRange.b();
                    int lastTmpRow = copiedRange.c();
                    int lastTmpColumn = copiedRange.f();

                    /* Clear cell formatting */
                    for (int i = firstTmpRow; i <= lastTmpRow; i++) {
                        m resultRow = sheet.b(i);
                        if (resultRow != null) {
                            if (firstTmpColumn > 0) {
                                b beforeFirstCell = resultRow.b(firstTmpColumn - 1);
                                if (beforeFirstCell != null) {
                                    // assign new border

                                    if (beforeFirstCell.a() != null) {
                                        d bfStyle = beforeFirstCell.a();
                                        d newBfStyle = sheet.getWorkbook().a(bfStyle);
                                        newBfStyle.a(bfStyle);
                                        newBfStyle.f((short) 0);
                                        newBfStyle.b(0, 0, 0, 0);
                                        beforeFirstCell.c(sheet.getWorkbook().addFormat(newBfStyle));
                                    }
                                }
                            }

                            b afterLastCell = resultRow.b(lastTmpColumn + 1);
                            if (afterLastCell != null) {
                                // assign new border

                                if (afterLastCell.a() != null) {
                                    d nlStyle = afterLastCell.a();
                                    d newNlStyle = sheet.getWorkbook().a(nlStyle);
                                    newNlStyle.a(nlStyle);
                                    newNlStyle.e((short) 0);
                                    newNlStyle.a(0, 0, 0, 0);
                                    afterLastCell.c(sheet.getWorkbook().addFormat(newNlStyle));
                                }
                            }
                        }
                    }
                    // Same repair for each copied column: the cell above the block gets h(0) and
                    // d(0, 0, 0, 0), and the cell below gets g(0) and c(0, 0, 0, 0), matching the
                    // values used for whole rows earlier.
                    for (int i = firstTmpColumn; i <= lastTmpColumn; i++) {
                        if (firstTmpRow > 0) {
                            m beforeFirstRow = sheet.b(firstTmpRow - 1);
                            if (beforeFirstRow != null) {
                                b bfCell = beforeFirstRow.b(i);
                                if (bfCell != null) {
                                    // assign new border

                                    if (bfCell.a() != null) {
                                        d bfStyle = bfCell.a();
                                        d newBfStyle = sheet.getWorkbook().a(bfStyle);
                                        newBfStyle.a(bfStyle);
                                        newBfStyle.h((short) 0);
                                        newBfStyle.d(0, 0, 0, 0);
                                        bfCell.c(sheet.getWorkbook().addFormat(newBfStyle));
                                    }
                                }
                            }
                        }

                        m afterLastRow = sheet.b(lastTmpRow + 1);
                        if (afterLastRow != null) {
                            b nlCell = afterLastRow.b(i);
                            if (nlCell != null) {
                                // assign new border

                                if (nlCell.a() != null) {
                                    d nlStyle = nlCell.a();
                                    d newNlStyle = sheet.getWorkbook().a(nlStyle);
                                    newNlStyle.a(nlStyle);
                                    newNlStyle.g((short) 0);
                                    newNlStyle.c(0, 0, 0, 0);
                                    nlCell.c(sheet.getWorkbook().addFormat(newNlStyle));
                                }
                            }
                        }
                    }
                }
                break;
            case 1: // clipboard text
                clipboard.getClipboardRows();

                // clearing the source is not done for clipboard text

                Log2.debug("Cut stubs");
                break;
            default:
                break;
        }
    }

    /**
     * Pastes the clipboard content at the given position
     */
    @SneakyThrows
    public void pasteClipboard(SheetManager sheetManager, QSClipboard clipboard, int firstRow,
        int firstColumn, o sheet, boolean shouldAdjustFormula) {
        // A MergedCellException from the checks below leaves through @SneakyThrows without a
        // throws clause. State 0 pastes a captured range and state 1 pastes text rows. Any other
        // state writes nothing and goes straight to the size update after the switch.
        switch (clipboard.getState()) {
            case 0: // copied range
                // Applies only when the copy was made with copyRowCells. Row styles are written
                // before the cells; pasteCellMap still runs for every state-0 paste.
                if (((copiedRows))) {
                    List<d> rowStyles = clipboard.getRowDefinitions();
                    if ((rowStyles != null) && (sheet != null)) {
                        checkPasteRegion(firstRow, firstColumn);
                        int rowsCount = rowStyles.size();
                        // columnsCount is the sheet's maximum column count, so the check passes
                        // only when firstColumn is 0: with a maximum of 100 columns, firstColumn 1
                        // gives 101 and throws. The rows must fit as well: 5 row styles at
                        // firstRow 96 against a maximum of 100 rows give 101 and throw.
                        int columnsCount = sheetManager.getMaxColumns();
                        if (rowsCount > 0 && ((rowsCount + firstRow) > sheetManager.getMaxRows() || (columnsCount + firstColumn > sheetManager
                            .getMaxColumns())))
                            throw new MergedCellException(R.string.incorrect_paste_region);
                        int index = firstRow;
                        // index advances for null entries too, so each style lands at the same
                        // offset from firstRow that it had from the copied block's first row, and
                        // rows with a null entry keep their current style.
                        for (d rowStyle : rowStyles) {
                            if (rowStyle != null) {
                                // The style is rebuilt and registered with addFormat, and the row
                                // stores the returned index. A missing target row is created, so
                                // pasting styles onto empty rows works.
                                d newRowStyle = sheetManager.getWorkbook()
                                    .a(rowStyle);
                                newRowStyle.a(rowStyle);
                                int newRowStyleIndex = sheetManager.getWorkbook().addFormat(newRowStyle);
                                m row = sheet.b(index);
                                if (null == row)
                                    row = sheet.createRow(index);
                                row.d(newRowStyleIndex);
                            }
                            ++index;
                        }
                        // The row above the pasted block, created if missing, gets an edited copy
                        // of its own style. Its h value is taken from the first copied style's i()
                        // and its d value from that style's h(); when the first entry is null,
                        // they fall back to 0 and null.
                        if (firstRow > 0 && rowStyles.size() > 0) {

                            d rowStyle = rowStyles.get(0);
                            int row = firstRow - 1;
                            m rowObj = sheet.b(row);
                            if (null == rowObj)
                                rowObj = sheet.createRow(row);
                            d beforeFirstRowStyle = rowObj.a();
                            d newBeforeFirstRowStyle = sheetManager
                                .getWorkbook().a(beforeFirstRowStyle);
                            newBeforeFirstRowStyle.a(beforeFirstRowStyle);
                            newBeforeFirstRowStyle
                                .h(rowStyle != null ? rowStyle.i() : (short) 0);
                            newBeforeFirstRowStyle.d(rowStyle != null ? rowStyle.h()
                                : null);
                            rowObj.d(sheetManager.getWorkbook().a(
                                newBeforeFirstRowStyle));
                        }

                        // The row after the block is edited only when its index is below
                        // getMaxRows(). For example, with a maximum of 100 rows, 4 styles pasted
                        // at row 96 give index 100, which is not below 100, so nothing is written.
                        // Otherwise it takes g from the last copied style's j() and c from its
                        // i().
                        if (rowStyles.size() > 0 && (firstRow + rowStyles.size() < sheetManager.getMaxRows())) {
                            d rowStyle = rowStyles.get(rowStyles.size() - 1);
                            int row = firstRow + rowStyles.size();
                            m rowObj = sheet.b(row);
                            if (null == rowObj)
                                rowObj = sheet.createRow(row);
                            d nextFirstRowStyle = rowObj.a();
                            d newNextFirstRowStyle = sheetManager
                                .getWorkbook().a(nextFirstRowStyle);
                            newNextFirstRowStyle.a(nextFirstRowStyle);
                            newNextFirstRowStyle
                                .g(rowStyle != null ? rowStyle.j() : (short) 0);
                            newNextFirstRowStyle.c(rowStyle != null ? rowStyle.i()
                                : null);
                            rowObj.d(sheetManager.getWorkbook().a(
                                newNextFirstRowStyle));
                        }
                    }
                }
                // Column counterpart of the row branch, reached only after copyColumnCells. If
                // both flags are set, both branches run, one after the other.
                if (((copiedColumns))) {
                    List<d> columnStyles = clipboard.getColumnDefinitions();
                    if ((columnStyles != null) && (sheet != null)) {
                        checkPasteRegion(firstRow, firstColumn);
                        // rowsCount is the maximum row count, so this check passes only when
                        // firstRow is 0, the same way the row branch requires firstColumn 0.
                        int rowsCount = sheetManager.getMaxRows();
                        int columnsCount = columnStyles.size();
                        if (columnsCount > 0 && ((rowsCount + firstRow > sheetManager.getMaxRows()) || (columnsCount + firstColumn > sheetManager.getMaxColumns())))
                            throw new MergedCellException(R.string.incorrect_paste_region);
                        // As with rows, index advances past null entries, so each column style
                        // keeps its offset from firstColumn.
                        int index = firstColumn;
                        for (d columnStyle : columnStyles) {
                            if (columnStyle != null) {
                                d newColumnStyle = sheetManager
                                    .getWorkbook().a(columnStyle);
                                newColumnStyle.a(columnStyle);
                                sheet.g(index, sheetManager.getWorkbook().a(newColumnStyle));
                            }
                            ++index;
                        }
                        // The column left of the block takes getBorderLeft() and f() of the first
                        // copied column style. The column right of it is edited only when
                        // firstColumn plus the count is below getMaxColumns(), and takes
                        // getBorderRight() and g() of the last style.
                        if (firstColumn > 0 && columnStyles.size() > 0) {
                            d columnStyle = columnStyles.get(0);
                            int column = firstColumn - 1;
                            d beforeFirstColumnStyle = sheet.a(column);
                            d newBeforeFirstColumnStyle = sheetManager
                                .getWorkbook().a(beforeFirstColumnStyle);
                            newBeforeFirstColumnStyle.a(beforeFirstColumnStyle);
                            newBeforeFirstColumnStyle
                                .f(columnStyle != null ? columnStyle.getBorderLeft() : (short) 0);
                            newBeforeFirstColumnStyle.b(columnStyle != null ? columnStyle
                                .f()
                                : null);
                            sheet.g(column, sheetManager.getWorkbook().a(
                                newBeforeFirstColumnStyle));
                        }
                        if (columnStyles.size() > 0 && firstColumn + columnStyles.size() < sheetManager.getMaxColumns()) {

                            d columnStyle = columnStyles.get(columnStyles
                                .size() - 1);
                            int column = firstColumn + columnStyles.size();
                            d nextFirstColumnStyle = sheet.a(column);
                            d newNextFirstColumnStyle = sheetManager
                                .getWorkbook().a(nextFirstColumnStyle);
                            newNextFirstColumnStyle.a(nextFirstColumnStyle);
                            newNextFirstColumnStyle
                                .e(columnStyle != null ? columnStyle.getBorderRight() : (short) 0);
                            newNextFirstColumnStyle.a(columnStyle != null ? columnStyle
                                .g()
                                : null);
                            sheet.g(column, sheetManager.getWorkbook().a(
                                newNextFirstColumnStyle));
                        }
                    }
                }
                // Cell contents are pasted for every state-0 paste, including whole-row and
                // whole-column copies. The copied range and the source sheet index go along for
                // formula handling and the paste task.
                Map<Integer, Map<Integer, b>> cellValues = clipboard.getCellValues();
                pasteCellMap(sheetManager, cellValues, firstRow, firstColumn,
                    sheet, clipboard.getCopiedRange(), shouldAdjustFormula,
                    clipboard.getCopiedSheetIndex());
                break;
            case 1: // clipboard text
                List<List<ClipboardEntry>> clipboardRows = clipboard.getClipboardRows();
                if ((clipboardRows != null) && (sheet != null)) {
                    b cell;
                    int clipboardRowCount = clipboardRows.size();
                    // Each clipboard row uses its own length, so rows of different lengths paste
                    // as they are, and missing target rows are created.
                    for (int rowNumber = 0; rowNumber < clipboardRowCount; ++rowNumber) {
                        m row = sheet.b(firstRow + rowNumber);
                        if (null == row)
                            row = sheet.createRow(firstRow + rowNumber);
                        int clipboardRowLength = clipboardRows.get(rowNumber).size();
                        for (int colNumber = 0; colNumber < clipboardRowLength; ++colNumber) {
                            // Any existing cell at the target position is removed before a new
                            // cell is created there and given the entry's text.
                            cell = row.b(firstColumn + colNumber);
                            if (cell != null) {
                                row.a(cell);
                            }
                            row.a(firstColumn + colNumber).a(
                                clipboardRows.get(rowNumber).get(colNumber).getText());
                        }
                    }
                    // One PasteMenuTask is started after all text has been written.
                    PasteMenuTask task = new PasteMenuTask(sheetManager);
                    task.execute(new Void[0]);
                }
                break;
        }
        // After either kind of paste, the sheet's size is raised to cover the pasted block, based
        // on the copied range; a null range skips this step.
        org.apache.poi.ss.util.b copiedRange = clipboard.getCopiedRange();
        int sheetRows = sheetManager.getRowCount();
        int sheetColumns = sheetManager.getColumnCount();
        if (copiedRange != null) {
            // Inclusive bounds give counts: rows 2 to 4 give sizeRow 3, and at firstRow 10, nrows
            // is 13, one past the last pasted row index 12. For sheets of type K, both values are
            // lowered by one before the comparison.
            int sizeRow = 1 + copiedRange.c() - copiedRange.a();
            int sizeColumn = 1 + copiedRange.f() - copiedRange.b();
            int nrows = sizeRow + firstRow;
            int ncolumns = sizeColumn + firstColumn;
            if (sheet instanceof K) {
                nrows = nrows - 1;
                ncolumns = ncolumns - 1;
            }
            // f and e are called only when the manager's current count is below the computed
            // value, so a sheet that is already large enough is left as it is.
            if (sheetRows < nrows) {
                sheet.f(nrows);
            }
            if (sheetColumns < ncolumns) {
                sheet.e(ncolumns);
            }
        }
    }

    /**
     * Pasting data from internal cell structure
     */
    @SneakyThrows
    public void pasteCellMap(SheetManager sheetManager, Map<Integer, Map<Integer, b>> cells,
        int firstRow, int firstColumn, o sheet, org.apache.poi.ss.util.b copiedRange,
        boolean shouldAdjustFormula, int sourceSheetIndex) {
        // Writes a captured cell map at the anchor. It validates the region, clears the whole
        // target block, writes each captured cell at its offset from the copied range's top-left,
        // copies the block's edge borders onto the cells just outside it, and then starts a
        // PasteCellsTask with the same arguments. A null map or sheet does nothing, and exceptions
        // leave through @SneakyThrows.
        if (cells != null) {
            if (sheet != null) {
                checkPasteRegion(firstRow, firstColumn);
                // d() and e() of copiedRange serve as the block's row and column counts. A block
                // that would reach past getMaxRows() or getMaxColumns() is rejected before any
                // cell changes; for example, 5 rows at firstRow 96 with a maximum of 100 give 101
                // and throw.
                int rowsRange = copiedRange.d();
                int columnRange = copiedRange.e();
                if (rowsRange + firstRow > sheetManager.getMaxRows() || (columnRange + firstColumn > sheetManager
                    .getMaxColumns()))
                    throw new MergedCellException(R.string.incorrect_paste_region);
                // clear cells on the paste range
                int pasteRowsRange = copiedRange.d();
                int pasteColumnRange = copiedRange.e();
                // The whole target block is emptied first, so target positions with no entry in
                // the map, which were empty in the source, end up empty instead of keeping old
                // content. findCell creates each target row.
                for (int row = 0; row < pasteRowsRange; row++) {
                    m pRow = findCell(firstRow, sheet, row);
                    if (pRow != null) {
                        for (int column = 0; column < pasteColumnRange; column++) {
                            b pCell = pRow.b(firstColumn + column);
                            if (pCell != null) {
                                pRow.a(pCell);
                            }
                        }
                    }
                }
                org.apache.poi.ss.util.b pasteRange;
                if (cells == null) {
                    pasteRange = new org.apache.poi.ss.util.b(firstRow, firstColumn, firstRow, firstColumn, sheet.f());
                } else {
                    for (Integer rowNumberObj : cells.keySet()) {
                        int rowNumber = rowNumberObj;
                        // Each key is shifted by the copied range's top-left corner. For example,
                        // a cell recorded at row 7, column 3, from a range starting at row 5,
                        // column 2, pasted at row 10, column 0, goes to row 12, column 1.
                        m row = findCell(firstRow, sheet, rowNumber
                            - copiedRange.a());
                        if (row == null || cells.get(rowNumberObj) == null)
                            continue;
                        for (Integer colNumberObj : cells.get(rowNumberObj)
                            .keySet()) {
                            int colNumber = colNumberObj;
                            colNumber -= copiedRange.b();
                            b cell = row.b(firstColumn + colNumber);
                            if (cell != null) {
                                row.a(cell);
                            }
                            b pasteCell = cells.get(rowNumberObj).get(colNumberObj);
                            if (pasteCell != null) {
                                // The new cell is created from pasteCell at the target column.
                                // Then a(pasteCell, shouldAdjustFormula) is called on it, passing
                                // the caller's flag on.
                                cell = row.a(pasteCell, firstColumn + colNumber);
                            }
                            if (cell != null) {
                                cell.a(pasteCell, shouldAdjustFormula);
                            }
                        }
                    }
                    // pasteRange spans the full block size, not only the written cells, so the
                    // border pass visits every edge position. For example, d() 3 and e() 2 at
                    // anchor row 10, column 4 give rows 10 to 12 and columns 4 to 5.
                    pasteRange = new org.apache.poi.ss.util.b(firstRow, firstColumn, firstRow + copiedRange
                        .d() - 1, firstColumn + copiedRange.e() - 1, sheet.f());
                }
                /* update the borders around the pasted range */
                int firstTmpRow = pasteRange.a();
                int firstTmpColumn = pasteRange.b();
                int lastTmpRow = pasteRange.c();
                int lastTmpColumn = pasteRange.f();
                // For each row of the block, the cell just left of the first column takes the edge
                // cell's getBorderLeft() and f() values. The cell just right of the last column
                // takes getBorderRight() and g(). Both get a new style built from their own and
                // registered with addFormat. Only edge cells that exist and have a style cause an
                // edit.
                for (int i = firstTmpRow; i <= lastTmpRow; i++) {
                    // Column 0 has no left neighbour.
                    if (firstTmpColumn > 0) {
                        SheetCell cell = sheetManager.getCell(i,
                            firstTmpColumn, sheet.f(), false);
                        if (!(cell.getCell() == null || cell.getCell().a() == null)) {
                            d cb = cell.getCell().a();
                            SheetCell sideCell = sheetManager.getCell(i,
                                firstTmpColumn - 1, sheet.f(), true);
                            d sideCellStyle = sideCell.getCellStyle();
                            d newStyle = sheetManager.getWorkbook().a(sideCellStyle);
                            newStyle.a(sideCellStyle);
                            newStyle.f(cb != null ? cb.getBorderLeft() : (short) 0);
                            newStyle.b(cb != null ? cb.f()
                                : null);
                            int newStyleIndex = sheetManager.getWorkbook().addFormat(newStyle);
                            sideCell.getCell().c(newStyleIndex);
                        }
                    }
                    // The right neighbour is edited only while lastTmpColumn + 1 stays below the
                    // constant a_2.
                    if (lastTmpColumn < org.apache.poi.ssf.utils.a.a_2 - 1) {
                        SheetCell cell = sheetManager.getCell(i,
                            lastTmpColumn, sheet.f(), false);
                        if (!(cell.getCell() == null || cell.getCell().a() == null)) {
                            d cb = cell.getCell().a();
                            SheetCell sideCell = sheetManager.getCell(i,
                                lastTmpColumn + 1, sheet.f(), true);
                            d sideCellStyle = sideCell.getCellStyle();
                            d newStyle = sheetManager.getWorkbook().a(sideCellStyle);
                            newStyle.a(sideCellStyle);
                            newStyle.e(cb != null ? cb.getBorderRight() : (short) 0);
                            newStyle.a(cb != null ? cb.g()
                                : null);
                            int newStyleIndex = sheetManager.getWorkbook().addFormat(newStyle);
                            sideCell.getCell().c(newStyleIndex);
                        }
                    }
                }
                // Same pass for each column of the block. The cell above the first row takes i()
                // and h() of the top edge cell's style through h and d. The cell below the last
                // row takes j() and i() of the bottom edge cell's style through g and c.
                for (int i = firstTmpColumn; i <= lastTmpColumn; i++) {
                    if (firstTmpRow > 0) {
                        SheetCell rCell = sheetManager.getCell(firstTmpRow,
                            i, sheet.f(), false);
                        if (!(rCell.getCell() == null || rCell.getCell().a() == null)) {
                            d bfCell = rCell.getCell().a();
                            SheetCell sideCell = sheetManager.getCell(firstTmpRow - 1,
                                i, sheet.f(), true);
                            d sideCellStyle = sideCell.getCellStyle();
                            d newStyle = sheetManager.getWorkbook().a(sideCellStyle);
                            newStyle.a(sideCellStyle);
                            newStyle.h(bfCell != null ? bfCell.i() : (short) 0);
                            newStyle.d(bfCell != null ? bfCell.h() : null);
                            int newStyleIndex = sheetManager.getWorkbook().addFormat(newStyle);
                            sideCell.getCell().c(newStyleIndex);
                        }
                    }
                    // The cell below is reached only when lastTmpRow is below 0xFFFF, so
                    // lastTmpRow + 1 never exceeds 0xFFFF.
                    if (lastTmpRow < 0xFFFF) {
                        SheetCell rCell = sheetManager.getCell(lastTmpRow,
                            i, sheet.f(), false);
                        if (!(rCell.getCell() == null || rCell.getCell().a() == null)) {
                            d bfCell = rCell.getCell().a();
                            SheetCell sideCell = sheetManager.getCell(lastTmpRow + 1,
                                i, sheet.f(), true);
                            d sideCellStyle = sideCell.getCellStyle();
                            d newStyle = sheetManager.getWorkbook().a(sideCellStyle);
                            newStyle.a(sideCellStyle);
                            newStyle.g(bfCell != null ? bfCell.j() : (short) 0);
                            newStyle.c(bfCell != null ? bfCell.i()
                                : null);
                            int newStyleIndex = sheetManager.getWorkbook().addFormat(newStyle);
                            sideCell.getCell().c(newStyleIndex);
                        }
                    }
                }
                // PasteCellsTask
                PasteCellsTask copyPasteTask = new PasteCellsTask(this, firstRow,
                    firstColumn, sheetManager, sheet, copiedRange, shouldAdjustFormula,
                    cells, sourceSheetIndex);
                // The task gets this helper and every argument of the paste. It is started only
                // after all cells and borders have been written, and it is the last step of the
                // method.
                copyPasteTask.execute(new Void[0]);
                return;
            }
        }
    }

    /**
     * Column counterpart of copyRowCells. It returns one entry per column from b() through f() of
     * copiedRange, in order, taken from the sheet's a(i). copiedColumns is set even when manager
     * or range is null, in which case null is returned.
     */
    public List<d> copyColumnCells(SheetManager manager,
        org.apache.poi.ss.util.b copiedRange, int sheetIndex) {
        copiedColumns = true;
        List<d> colCells = null;
        if ((manager != null) && (copiedRange != null)) {
            colCells = new ArrayList<d>();
            for (int i = copiedRange.b(); i <= copiedRange.f(); i++) {
                colCells.add(manager.getWorkbook().a(sheetIndex).a(i));
            }
        }
        return colCells;
    }

    /**
     * Rewrites formulas after the cells in copiedRange on sheet sourceSheetIndex have moved by the
     * offset between selectedCell and focusedCell. With isSource true, it scans every formula cell
     * of every sheet outside the moved block, shifts references into the block, and then handles
     * focusedCell. With isSource false, it only shifts selectedCell's formula by that offset and
     * writes the result into focusedCell.
     */
    public void adjustFormulas(final o sheet, final org.apache.poi.ss.util.b copiedRange,
        final boolean isSource, final b focusedCell, final b selectedCell,
        int sourceSheetIndex) {
        if (isSource) { // adjust on the source
            if (sheet != null) {
                // The sheet the cells were cut from, by its index in the workbook.
                final int movedSheetIndex = sourceSheetIndex;
                if (!(sheet instanceof XPOISheet)) {
                    // .xls references name their sheet by its external sheet index
                    sourceSheetIndex = q.a(sheet.getWorkbook().a(movedSheetIndex), (N) sheet.getWorkbook());
                }
                // Every sheet is scanned because sheet-qualified references on any sheet may point
                // at the moved cells. Rows up to b() and columns up to getLastColumn() are walked
                // inclusively, and absent rows and cells are skipped.
                for (int k = 0; k < sheet.getWorkbook().getNumberOfSheets(); k++) {
                    final o sstSheet = sheet.getWorkbook().a(k);
                    for (int i = 0; i <= sstSheet.b(); i++) {
                        final m row = sstSheet.b(i);
                        if (row == null) {
                            continue;
                        }
                        for (int j = 0; j <= row.getLastColumn(); j++) {
                            final b cell = row.b(j);
                            if (cell == null) {
                                continue;
                            }
                            if (cell.e() == 2) { // formula cell
                                if (k == movedSheetIndex && copiedRange.contains(i, j)) {
                                    // formulas on the source are being moved
                                    // together with them
                                    continue;
                                }

                                T[] formula = null;
                                // Cells of type e supply their tokens directly; other cells are
                                // parsed from their formula text against the workbook. A cell
                                // whose text fails to parse is left unchanged.
                                if (cell instanceof org.apache.poi.hssf.usermodel.e) {
                                    formula = ((org.apache.poi.hssf.usermodel.e) cell).getFormulaTokens();
                                }
                                else {
                                    try {
                                        formula = FormulaParser.a(cell.getCellFormula(), y.a((s) sheet
                                            .getWorkbook()));
                                    }
                                    catch (Exception e) {
                                        continue;
                                    }
                                }
                                // The copied bounds are read once per formula cell for the overlap
                                // tests of the first pass.
                                final int fCopyTop = copiedRange.a();
                                final int fCopyLeft = copiedRange.b();
                                final int fCopyBottom = copiedRange.c();
                                final int fCopyRight = copiedRange.f();
                                boolean shouldAdjust = false;
                                int ptgIndex = 0;

                                if (formula == null) {
                                    continue;
                                }

                                // First pass: the formula is marked for rewriting if any reference
                                // overlaps the copied range. Sheet-qualified references count only
                                // when they name sourceSheetIndex, plain ones only on that sheet.
                                for (; ptgIndex < formula.length; ptgIndex++) {
                                    final T ptg = formula[ptgIndex];
                                    if (ptg == null) {
                                        continue;
                                    }
                                    if (ptg instanceof Z && k == movedSheetIndex) {
                                        final Z arp = (Z) ptg;
                                        final boolean box = w
                                            .a(((aa) arp).a,
                                                arp.c(), fCopyTop,
                                                fCopyLeft, fCopyBottom,
                                                fCopyRight);
                                        if (box) {
                                            shouldAdjust = true;
                                        }
                                    }
                                    if (ptg instanceof W) {
                                        final W arp = (W) ptg;
                                        boolean box = w
                                            .a(((aa) arp).a,
                                                arp.c(), fCopyTop,
                                                fCopyLeft, fCopyBottom,
                                                fCopyRight);
                                        if (arp.b() == sourceSheetIndex && box) {
                                            shouldAdjust = true;
                                        }
                                    }
                                    if (ptg instanceof org.apache.poi.hssf.record.formula.c && k == movedSheetIndex) {
                                        final org.apache.poi.hssf.record.formula.c area = (org.apache.poi.hssf.record.formula.c) ptg;

                                        if (w
                                            .a(
                                                ((org.apache.poi.hssf.record.formula.j) area).a,
                                                area.e(),
                                                ((org.apache.poi.hssf.record.formula.j) area).b,
                                                area.f(),
                                                fCopyTop,
                                                fCopyLeft,
                                                fCopyBottom,
                                                fCopyRight)) {
                                            shouldAdjust = true;
                                        }
                                    }
                                    if (ptg instanceof org.apache.poi.hssf.record.formula.d) {
                                        final org.apache.poi.hssf.record.formula.d area = (org.apache.poi.hssf.record.formula.d) ptg;
                                        if (w
                                            .a(
                                                ((org.apache.poi.hssf.record.formula.j) area).a,
                                                area.e(),
                                                ((org.apache.poi.hssf.record.formula.j) area).b,
                                                area.f(),
                                                fCopyTop,
                                                fCopyLeft,
                                                fCopyBottom,
                                                fCopyRight)
                                            && area.b() == sourceSheetIndex) {
                                            shouldAdjust = true;
                                        }
                                    }
                                }
                                // Formulas with no token touching the copied range keep their
                                // text; the steps below run only for marked formulas.
                                if (!shouldAdjust) {
                                    continue; // Range affected does not match
                                    // the moving cells
                                }
                                // The shift is focusedCell minus selectedCell in b() and d(). For
                                // example, a move from row 2, column 1 to row 7, column 4 gives
                                // rowShift 5 and colShift 3.
                                int rowShift = focusedCell.b()
                                    - selectedCell.b();
                                int colShift = focusedCell.d()
                                    - selectedCell.d();
                                int formulaSheetNumber;
                                if (sheet instanceof XPOISheet) {
                                    formulaSheetNumber = sheet.getWorkbook().a(sheet);
                                }
                                else {
                                    // Getting external indices is performed only
                                    // in HSSF
                                    int sheetNumber = sheet.getWorkbook().a(sheet);
                                    // Both indexes are in the external-sheet numbering when they
                                    // are compared; sourceSheetIndex was converted before the walk.
                                    formulaSheetNumber = q
                                        .a(sheet.getWorkbook().a(sheetNumber),
                                            (N) sheet.getWorkbook());
                                }
                                // When the cells go to a sheet other than the source, every
                                // reference is passed to the sheet-aware overload, which makes it
                                // name that sheet.
                                if (formulaSheetNumber != sourceSheetIndex) // sheet indices differ
                                {
                                    for (int ptgIndex2 = 0; ptgIndex2 < formula.length; ptgIndex2++) {
                                        T p = formula[ptgIndex2];
                                        T adjustedPtg = null;
                                        if (sheet != null && p != null) {
                                            if (p instanceof Z) {
                                                adjustedPtg = w
                                                    .a((Z) p,
                                                        rowShift,
                                                        colShift,
                                                        sheet);
                                            }
                                            else if (p instanceof W) {
                                                adjustedPtg = w
                                                    .a((W) p,
                                                        rowShift,
                                                        colShift,
                                                        sheet);
                                            }
                                            else if (p instanceof org.apache.poi.hssf.record.formula.c) {
                                                adjustedPtg = w
                                                    .a((org.apache.poi.hssf.record.formula.c) p,
                                                        rowShift,
                                                        colShift,
                                                        sheet);
                                            }
                                            else if (p instanceof org.apache.poi.hssf.record.formula.d) {
                                                adjustedPtg = w
                                                    .a((org.apache.poi.hssf.record.formula.d) p,
                                                        rowShift,
                                                        colShift,
                                                        sheet);
                                            }
                                        }
                                        // Tokens that the overload does not replace stay in place,
                                        // so non-reference tokens pass through unchanged.
                                        if (adjustedPtg != null) {
                                            formula[ptgIndex2] = adjustedPtg;
                                        }

                                    }
                                }
                                else {
                                    // On the source sheet, only references lying wholly inside the
                                    // copied range move, plain ones only in formulas on that sheet.
                                    // For an area this means its first row and column are at or
                                    // after the range's start, and its last row and column at or
                                    // before the range's end.
                                    for (int ptgIndex2 = 0; ptgIndex2 < formula.length; ptgIndex2++) {
                                        Object p = formula[ptgIndex2];
                                        Object adjustedPtg = null;

                                        // Plain references are tested only on the moved sheet;
                                        // qualified ones are tested in formulas on any sheet.
                                        if (p instanceof Z && k == movedSheetIndex) {
                                            final Z arp = (Z) p;
                                            if (((aa) arp).a >= copiedRange
                                                .a()
                                                && ((aa) arp).a <= copiedRange
                                                    .c()
                                                && arp.c() >= copiedRange
                                                    .b()
                                                && arp.c() <= copiedRange
                                                    .f()) {
                                                adjustedPtg = w
                                                    .a((aa) arp, rowShift,
                                                        colShift);
                                            }
                                        }
                                        else if (p instanceof W) {
                                            final W arp = (W) p;
                                            if (((aa) arp).a >= copiedRange
                                                .a()
                                                && ((aa) arp).a <= copiedRange
                                                    .c()
                                                && arp.c() >= copiedRange
                                                    .b()
                                                && arp.c() <= copiedRange
                                                    .f()) {
                                                adjustedPtg = w
                                                    .a((aa) arp, rowShift,
                                                        colShift);
                                            }
                                        }
                                        else if (p instanceof org.apache.poi.hssf.record.formula.c && k == movedSheetIndex) {
                                            final org.apache.poi.hssf.record.formula.c area = (org.apache.poi.hssf.record.formula.c) p;
                                            // For example, with copiedRange rows 2 to 4 and
                                            // columns 1 to 2, an area of rows 2 to 3 and columns 1
                                            // to 2 moves, but an area of rows 1 to 3 stays,
                                            // because its first row is before the range's start.
                                            if (area.a >= copiedRange
                                                .a()
                                                && area.b <= copiedRange
                                                    .c()
                                                && area.e() >= copiedRange
                                                    .b()
                                                && area.f() <= copiedRange
                                                    .f()) {
                                                adjustedPtg = w
                                                    .a(area,
                                                        rowShift,
                                                        colShift);
                                            }
                                        }
                                        else if (p instanceof org.apache.poi.hssf.record.formula.d) {
                                            final org.apache.poi.hssf.record.formula.d area = (org.apache.poi.hssf.record.formula.d) p;
                                            if (((org.apache.poi.hssf.record.formula.j) area).a >= copiedRange
                                                .a()
                                                && ((org.apache.poi.hssf.record.formula.j) area).b <= copiedRange
                                                    .c()
                                                && area.e() >= copiedRange
                                                    .b()
                                                && area.f() <= copiedRange
                                                    .f()) {
                                                adjustedPtg = w
                                                    .a(area,
                                                        rowShift,
                                                        colShift);
                                            }
                                        }
                                        if (adjustedPtg != null) {
                                            formula[ptgIndex2] = (T) adjustedPtg;
                                        }
                                    }
                                }
                                // The tokens are rendered back to text and stored with a leading
                                // '='. Every marked formula is therefore rewritten, even when no
                                // token in the second pass met the shift conditions.
                                final String fStr = org.apache.poi.hssf.model.e.a(sheet.getWorkbook(),
                                    formula);
                                cell.a('=' + fStr);
                            }
                        }
                    }
                }
                // The focused cell's formula is rewritten only when the workbook value from
                // sheet.a().a() differs from movedSheetIndex.
                if (focusedCell != null
                    && focusedCell.e() == 2) {
                    // adjust on the target cell
                    T[] formula = null;
                    // Tokens are obtained the same way as in the scan. A parse failure leaves
                    // formula null and focusedCell unchanged.
                    if (focusedCell instanceof org.apache.poi.hssf.usermodel.e) {
                        formula = ((org.apache.poi.hssf.usermodel.e) focusedCell).getFormulaTokens();
                    }
                    else {
                        try {
                            formula = FormulaParser.a(
                                focusedCell.getCellFormula(), y
                                    .a((s) sheet.getWorkbook()));
                        }
                        catch (Exception e) {
                            formula = null;
                        }
                    }
                    if (formula != null) {
                        // w.e is given movedSheetIndex, the index as passed in, before any HSSF
                        // conversion.
                        if (sheet != null
                            && sheet.getWorkbook().getActiveSheetIndex() != movedSheetIndex) {
                            // sheet indices differ
                            w.e(
                                formula, movedSheetIndex);
                            final String fStr = org.apache.poi.hssf.model.e.a(
                                sheet.getWorkbook(), formula);
                            focusedCell.a('=' + fStr);
                        }
                    }
                }
            }
        }
        else { // not the source: shift the formula by the paste offset
            // Only a selectedCell whose e() is 2 or 5 is handled; any other cell, or a null one,
            // leaves focusedCell unchanged.
            if (selectedCell != null
                && (selectedCell.e() == 2 || selectedCell
                    .e() == 5)) {
                T[] formula = null;
                boolean formulaError = false;

                // For cells of type e, the parse is not inside a try, so an exception from it
                // leaves the method. For other cells, a failure sets formulaError, and then
                // nothing is written.
                if (selectedCell instanceof org.apache.poi.hssf.usermodel.e) {
                    formula = FormulaParser.a(selectedCell
                        .getCellFormula(), q.a((N) sheet.getWorkbook()));
                }
                else {
                    try {
                        formula = FormulaParser.a(
                            selectedCell.getCellFormula(), y
                                .a((s) sheet.getWorkbook()));
                    }
                    catch (Exception e) {
                        formulaError = true;
                    }
                }
                if (formulaError == false) {
                    // The tokens get the same focusedCell-minus-selectedCell offset used on the
                    // source side. For example, a formula copied from row 2 to row 7 goes through
                    // w.a with a row offset of 5, and the result is written into focusedCell.
                    w.a(formula, focusedCell
                        .b()
                        - selectedCell.b(), focusedCell
                        .d()
                        - selectedCell.d());

                    final String fStr = org.apache.poi.hssf.model.e.a(sheet.getWorkbook(),
                        formula);
                    focusedCell.a('=' + fStr);
                }
            }
        }
    }
}
