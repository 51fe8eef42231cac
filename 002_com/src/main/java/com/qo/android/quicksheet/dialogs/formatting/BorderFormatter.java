/*
 * Builds a set of BorderSettings giving the border style and color of each side of the active
 * sheet's current selection, and writes border changes back into cell formats. getBorders picks a
 * family of read helpers by getSheetState: state 3 uses the ...OfRows helpers, state 4 the
 * ...OfColumns helpers, and any other state the plain cell-range helpers. A single cell, or a
 * merged region that exactly matches the selection, is read straight from that cell instead. Most
 * read helpers follow one pattern: take a reference style and color, scan the cells along that
 * edge, and on the first mismatch replace the pair with the mixed marker. Writes go through
 * addCellBorders, addRangeBorders, or applyStyleToRow and applyStyleToColumn, which hand each cell
 * a new format that BorderApplier objects adjust. The only state is the controller, which supplies
 * the sheet, the selection, the cells and the workbook for every call.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.graphics.Color;

import com.qo.android.quicksheet.BorderColors;
import com.qo.android.quicksheet.BorderStyles;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.listeners.BordersChangeListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;

/**
 * Collects the border settings of the current selection. A border that differs
 * across the selection is reported with style -1 and a dark gray color (-12303292).
 */
public final class BorderFormatter
{
    /**
     * Set once in the constructor and never replaced, so every helper reads and writes through the
     * same SheetManager and sees whatever sheet and selection it currently holds.
     */
    final SheetManager controller;

    public BorderFormatter(SheetManager sheetManager)
    {
        this.controller = sheetManager;
    }

    /**
     * Reports the bottom edge of one row over columns firstColumn..lastColumn. The reference pair
     * comes from the format of the cell at (row, firstColumn): style from j() and color from
     * getBottomBorderColor(). Each valid cell's bottom style and color from
     * getBorderStyles/getBorderColors is then compared with it. Example: the reference is style 1
     * and some color C, and column 3 of the row has no cell; that column compares as style 0 and
     * color 0, so the result becomes -1 with -12303292.
     */
    private void addBottomBorder(HashSet<BorderSettings> borders, int row, int firstColumn, int lastColumn)
    {
        SheetCell firstCell = this.controller.getCell(new org.apache.poi.ss.util.a(row, firstColumn, this.controller.getActiveSheet()), false, this.controller.getActiveSheet());
        short style = 0;
        int color = 0;
        if (firstCell != null)
        {
            org.apache.poi.ssf.d format = firstCell.getCellStyle();
            if (format != null)
            {
                style = format.j();
                short[] rgba = format.getBottomBorderColor();
                // The color stays 0 when the array is null or e() is false, so such a reference
                // matches cells whose bottom color is 0.
                if (rgba != null && format.e())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        for (int column = firstColumn; column <= lastColumn; column++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, this.controller.getActiveSheet());
            // Addresses the controller rejects are skipped entirely: they neither match nor break
            // uniformity.
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, this.controller.getActiveSheet());
                short cellStyle = 0;
                int cellColor = 0;
                // A valid address with no cell counts as style 0 and color 0, so an empty cell
                // only matches a reference with no border.
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getBottom();
                    cellColor = cell.getBorderColors().getBottom();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    // The scan stops at the first difference; the outcome is the same whether one
                    // cell or many differ.
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        // Exactly one BOTTOM entry is added per call, either the shared pair or the mixed marker.
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, style, color));
    }

    /**
     * Reports the inner horizontal lines of a cell range, read as the top border of every row
     * below firstRow. The reference comes from the cell at (firstRow + 1, firstColumn), using i(),
     * h() and d() from its format. getBorders calls this only when firstRow != lastRow, so at
     * least one row is scanned. Example: for rows 2..4, rows 3 and 4 are checked, and the top of
     * row 2 belongs to the TOP entry instead.
     */
    private void addHorizontalBorder(HashSet<BorderSettings> borders, int firstRow, int lastRow, int firstColumn, int lastColumn)
    {
        SheetCell firstCell = this.controller.getCell(new org.apache.poi.ss.util.a(firstRow + 1, firstColumn, this.controller.getActiveSheet()), false, this.controller.getActiveSheet());
        short style = 0;
        int color = 0;
        if (firstCell != null)
        {
            org.apache.poi.ssf.d format = firstCell.getCellStyle();
            if (format != null)
            {
                style = format.i();
                short[] rgba = format.h();
                if (rgba != null && format.d())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        // The inner break only leaves the column loop, so the "&& uniform" test is what stops the
        // row loop after a mismatch.
        for (int row = firstRow + 1; row <= lastRow && uniform; row++)
        {
            for (int column = firstColumn; column <= lastColumn; column++)
            {
                org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, this.controller.getActiveSheet());
                if (this.controller.isCellValid(address))
                {
                    SheetCell cell = this.controller.getCell(address, false, this.controller.getActiveSheet());
                    int cellColor = 0;
                    short cellStyle = 0;
                    if (cell != null)
                    {
                        cellStyle = cell.getBorderStyles().getTop();
                        cellColor = cell.getBorderColors().getTop();
                    }
                    // The comparison uses the cell's own top border from
                    // getBorderStyles/getBorderColors, not the format methods the reference was
                    // read with.
                    if (color != cellColor || style != cellStyle)
                    {
                        uniform = false;
                        break;
                    }
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.HORIZONTAL, style, color));
    }

    /**
     * Reports the top edge of one row across firstColumn..lastColumn. The reference is read from
     * topLeft, which getBorders passes as the selection's first cell, through i(), h() and d().
     * The cells of the row are then scanned by their top border.
     */
    private void addTopBorder(HashSet<BorderSettings> borders, int row, int firstColumn, int lastColumn, org.apache.poi.ss.util.a topLeft)
    {
        SheetCell firstCell = this.controller.getCell(topLeft, false, this.controller.getActiveSheet());
        short style = 0;
        int color = 0;
        if (firstCell != null)
        {
            org.apache.poi.ssf.d format = firstCell.getCellStyle();
            if (format != null)
            {
                style = format.i();
                short[] rgba = format.h();
                if (rgba != null && format.d())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        for (int column = firstColumn; column <= lastColumn; column++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, this.controller.getActiveSheet());
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, this.controller.getActiveSheet());
                short cellStyle = 0;
                int cellColor = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getTop();
                    cellColor = cell.getBorderColors().getTop();
                }
                // The reference cell is itself scanned first, so a difference at the first column
                // can only come from a mismatch between its format and its
                // getBorderStyles/getBorderColors values.
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, style, color));
    }

    /**
     * Adds the four outer sides in one step. The set only holds them as separate entries if
     * BorderSettings tells them apart by side.
     */
    private void addAllBorders(HashSet<BorderSettings> borders, BorderSettings left, BorderSettings right, BorderSettings top, BorderSettings bottom)
    {
        borders.add(left);
        borders.add(right);
        borders.add(top);
        borders.add(bottom);
    }

    /**
     * Gives one cell a border-adjusted format. The workbook's a(oldFormat) produces newFormat,
     * newFormat.a(oldFormat) fills it from the old format, and then every applier runs on it in
     * argument order, so a later applier overrides an earlier one that touches the same property.
     * The cell then takes whatever addFormat returns. The appliers must run before addFormat, or
     * the registered format would lack their changes. A null cellData does nothing.
     */
    private void applyStyleToXf(org.apache.poi.ssf.b cellData, BorderApplier... appliers)
    {
        if (cellData != null)
        {
            org.apache.poi.ssf.d oldFormat = cellData.a();
            org.apache.poi.ssf.d newFormat = this.controller.getWorkbook().a(oldFormat);
            newFormat.a(oldFormat);
            for (BorderApplier applier : appliers)
            {
                applier.apply(newFormat);
            }
            cellData.c(this.controller.getWorkbook().addFormat(newFormat));
        }
    }

    /**
     * Reports the right edge of a single column, the caller's lastColumn, over firstRow..lastRow.
     * The reference is the format of (firstRow, column) through getBorderRight(), g() and c().
     * Every valid cell in the column is compared by its right border.
     */
    private void addRightBorder(HashSet<BorderSettings> borders, int firstRow, int lastRow, int column)
    {
        // The sheet index is read once and reused, so all lookups in this call target the same
        // sheet.
        int sheet = this.controller.getActiveSheet();
        SheetCell firstCell = this.controller.getCell(new org.apache.poi.ss.util.a(firstRow, column, sheet), false, sheet);
        short style = 0;
        int color = 0;
        if (firstCell != null)
        {
            org.apache.poi.ssf.d format = firstCell.getCellStyle();
            if (format != null)
            {
                style = format.getBorderRight();
                short[] rgba = format.g();
                if (rgba != null && format.c())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        for (int row = firstRow; row <= lastRow; row++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, sheet);
                short cellStyle = 0;
                int cellColor = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getRight();
                    cellColor = cell.getBorderColors().getRight();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, style, color));
    }

    /**
     * Reports the inner vertical lines of a cell range as the right border of every column except
     * the last, over all rows. The reference is the format of (firstRow, firstColumn) through
     * getBorderRight(), g() and c(). Example: for columns 1..3, the right borders of columns 1 and
     * 2 are compared, and column 3's right border is left to the RIGHT entry. getBorders calls
     * this only when firstColumn != lastColumn.
     */
    private void addVerticalBorder(HashSet<BorderSettings> borders, int firstRow, int lastRow, int firstColumn, int lastColumn)
    {
        int sheet = this.controller.getActiveSheet();
        SheetCell firstCell = this.controller.getCell(new org.apache.poi.ss.util.a(firstRow, firstColumn, sheet), false, sheet);
        short style = 0;
        int color = 0;
        if (firstCell != null)
        {
            org.apache.poi.ssf.d format = firstCell.getCellStyle();
            if (format != null)
            {
                style = format.getBorderRight();
                short[] rgba = format.g();
                if (rgba != null && format.c())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        // The outer loop tests uniform because the inner break cannot exit it.
        for (int row = firstRow; row <= lastRow && uniform; row++)
        {
            // The right border of the last column is the outer border, not a vertical one.
            for (int column = firstColumn; column < lastColumn; column++)
            {
                org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
                if (this.controller.isCellValid(address))
                {
                    SheetCell cell = this.controller.getCell(address, false, sheet);
                    int cellColor = 0;
                    short cellStyle = 0;
                    if (cell != null)
                    {
                        cellStyle = cell.getBorderStyles().getRight();
                        cellColor = cell.getBorderColors().getRight();
                    }
                    if (color != cellColor || style != cellStyle)
                    {
                        uniform = false;
                        break;
                    }
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.VERTICAL, style, color));
    }

    /**
     * Reports the left edge of one column over firstRow..lastRow, with topLeft as the reference
     * cell, read through getBorderLeft(), f() and b(). Each valid cell in the column is compared
     * by its left border.
     */
    private void addLeftBorder(HashSet<BorderSettings> borders, int firstRow, int lastRow, int column, org.apache.poi.ss.util.a topLeft)
    {
        SheetCell firstCell = this.controller.getCell(topLeft, false, this.controller.getActiveSheet());
        short style = 0;
        int color = 0;
        if (firstCell != null)
        {
            org.apache.poi.ssf.d format = firstCell.getCellStyle();
            if (format != null)
            {
                style = format.getBorderLeft();
                short[] rgba = format.f();
                if (rgba != null && format.b())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        for (int row = firstRow; row <= lastRow; row++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, this.controller.getActiveSheet());
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, this.controller.getActiveSheet());
                short cellStyle = 0;
                int cellColor = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getLeft();
                    cellColor = cell.getBorderColors().getLeft();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, style, color));
    }

    /**
     * Reports the inner vertical lines of a whole-column selection in state 4. The reference is
     * the column-level format of firstColumn + 1 from sheetData.a, not a cell. The scan covers
     * rows 0 through lastRow, which is sheetData.b() minus 3, and columns firstColumn +
     * 1..lastColumn, comparing left borders. Example: for columns 2..4, the left borders of
     * columns 3 and 4 are compared. getBorders calls this only when range.b() != range.f().
     */
    private void addVerticalBorderOfColumns(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int lastRow = -3 + sheetData.b();
        int firstColumn = range.b();
        int lastColumn = range.f();
        org.apache.poi.ssf.d format = sheetData.a(firstColumn + 1);
        short style = 0;
        int color = 0;
        if (format != null)
        {
            style = format.getBorderLeft();
            short[] rgba = format.f();
            if (rgba != null && format.b())
            {
                color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
            }
        }
        boolean uniform = true;
        for (int row = 0; row <= lastRow && uniform; row++)
        {
            for (int column = firstColumn + 1; column <= lastColumn; column++)
            {
                org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
                boolean valid = this.controller.isCellValid(address);
                int cellColor = 0;
                short cellStyle = 0;
                // Invalid addresses are not skipped here: they keep style 0 and color 0 and are
                // compared like empty cells.
                if (valid)
                {
                    SheetCell cell = this.controller.getCell(address, false, sheet);
                    if (cell != null)
                    {
                        cellStyle = cell.getBorderStyles().getLeft();
                        cellColor = cell.getBorderColors().getLeft();
                    }
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.VERTICAL, style, color));
    }

    /**
     * Reports the inner vertical lines of a row selection in state 3, in two passes. The first
     * pass compares the row-level formats of firstRow..lastRow by getBorderLeft(), f() and b().
     * The second pass runs only if those all agree, and checks the left border of cells in columns
     * 1..lastColumn of every selected row.
     */
    private void addVerticalBorderOfRows(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int color = 0;
        short style = 0;
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int firstRow = range.a();
        int lastRow = range.c();
        // lastColumn is sheetData.g() minus 3, capped at 254, so the cell scan never goes past
        // column 254.
        int lastColumn = -3 + sheetData.g();
        if (lastColumn > 254)
        {
            lastColumn = 254;
        }
        boolean uniform = true;
        for (int row = firstRow; row <= lastRow; row++)
        {
            m rowData = sheetData.b(row);
            int rowColor = 0;
            short rowStyle = 0;
            if (rowData != null)
            {
                org.apache.poi.ssf.d format = rowData.a();
                if (format != null)
                {
                    rowStyle = format.getBorderLeft();
                    short[] rgba = format.f();
                    if (rgba != null && format.b())
                    {
                        rowColor = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                    }
                    // The reference pair is set only when firstRow has a row format. Otherwise it
                    // stays at 0/0, and every later row must then also lack a border for the pass
                    // to stay uniform.
                    if (row == firstRow)
                    {
                        style = rowStyle;
                        color = rowColor;
                    }
                }
            }
            // A row with no data or no format counts as style 0 and color 0 in this comparison.
            if (color != rowColor || style != rowStyle)
            {
                uniform = false;
                break;
            }
        }
        for (int row = firstRow; row <= lastRow && uniform; row++)
        {
            for (int column = 1; column <= lastColumn; column++)
            {
                org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
                if (this.controller.isCellValid(address))
                {
                    SheetCell cell = this.controller.getCell(address, false, sheet);
                    // Unlike the row pass, a missing cell is skipped here rather than compared as
                    // 0/0.
                    if (cell != null)
                    {
                        short cellStyle = cell.getBorderStyles().getLeft();
                        if (color != cell.getBorderColors().getLeft() || style != cellStyle)
                        {
                            uniform = false;
                            break;
                        }
                    }
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.VERTICAL, style, color));
    }

    /**
     * Reports the left edge of a whole-column selection. The reference is the column format of the
     * first column, range.b(), read through getBorderLeft(), f() and b(). That column is then
     * scanned from row 0 through sheetData.b() minus 3. Valid addresses with no cell compare as
     * 0/0.
     */
    private void addLeftBorderOfColumns(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int column = range.b();
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int lastRow = -3 + sheetData.b();
        org.apache.poi.ssf.d format = sheetData.a(column);
        short style = 0;
        int color = 0;
        if (format != null)
        {
            style = format.getBorderLeft();
            short[] rgba = format.f();
            if (rgba != null && format.b())
            {
                color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
            }
        }
        boolean uniform = true;
        for (int row = 0; row <= lastRow; row++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, sheet);
                short cellStyle = 0;
                int cellColor = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getLeft();
                    cellColor = cell.getBorderColors().getLeft();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, style, color));
    }

    /**
     * Reports the left edge of a row selection from the cells in column 0 of each selected row.
     * The reference is taken from the first row's cell when it exists, else it stays 0/0. Example:
     * rows 5..7 where row 5 has no cell and row 6 has left style 2: the reference stays 0/0, row 6
     * differs, and the result is -1 with -12303292.
     */
    private void addLeftBorderOfRows(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int firstRow = range.a();
        int lastRow = range.c();
        int sheet = this.controller.getActiveSheet();
        short style = 0;
        int color = 0;
        boolean uniform = true;
        for (int row = firstRow; row <= lastRow; row++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, 0, sheet);
            SheetCell cell;
            short cellStyle;
            int cellColor;
            // The assignment inside the condition runs only when the address is valid, so cell is
            // always set before its borders are read.
            if (this.controller.isCellValid(address) && (cell = this.controller.getCell(address, false, sheet)) != null)
            {
                cellStyle = cell.getBorderStyles().getLeft();
                cellColor = cell.getBorderColors().getLeft();
                if (row == firstRow)
                {
                    style = cellStyle;
                    color = cellColor;
                }
            }
            else
            {
                cellColor = 0;
                cellStyle = 0;
            }
            if (color != cellColor || style != cellStyle)
            {
                uniform = false;
                break;
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, style, color));
    }

    /**
     * Reports the top edge of a whole-column selection from the row-0 cell of each selected
     * column. The reference is the first column's cell when present, else 0/0, and the other
     * columns are compared by their top border.
     */
    private void addTopBorderOfColumns(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int firstColumn = range.b();
        int lastColumn = range.f();
        int sheet = this.controller.getActiveSheet();
        short style = 0;
        int color = 0;
        boolean uniform = true;
        for (int column = firstColumn; column <= lastColumn; column++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(0, column, sheet);
            SheetCell cell;
            short cellStyle;
            int cellColor;
            if (this.controller.isCellValid(address) && (cell = this.controller.getCell(address, false, sheet)) != null)
            {
                cellStyle = cell.getBorderStyles().getTop();
                cellColor = cell.getBorderColors().getTop();
                if (column == firstColumn)
                {
                    style = cellStyle;
                    color = cellColor;
                }
            }
            else
            {
                cellColor = 0;
                cellStyle = 0;
            }
            if (color != cellColor || style != cellStyle)
            {
                uniform = false;
                break;
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, style, color));
    }

    /**
     * Reports the top edge of a row selection. The reference is the row-level format of firstRow
     * through i(), h() and d(). The cells of that row are then compared from firstColumn through
     * sheetData.g().
     */
    private void addTopBorderOfRows(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int firstColumn = range.b();
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int lastColumn = sheetData.g();
        int firstRow = range.a();
        m rowData = sheetData.b(firstRow);
        short style = 0;
        int color = 0;
        // With no row data or no format for firstRow, the reference stays 0/0 and any bordered
        // cell in the row makes the result mixed.
        if (rowData != null)
        {
            org.apache.poi.ssf.d format = rowData.a();
            if (format != null)
            {
                style = format.i();
                short[] rgba = format.h();
                if (rgba != null && format.d())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        for (int column = firstColumn; column <= lastColumn; column++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(firstRow, column, sheet);
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, sheet);
                int cellColor = 0;
                short cellStyle = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getTop();
                    cellColor = cell.getBorderColors().getTop();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, style, color));
    }

    /**
     * Reports the bottom edge of a whole-column selection from column-level formats alone (j(),
     * getBottomBorderColor(), e()); no cells are read. The first column's format sets the
     * reference when it exists. A column without a format compares as 0/0.
     */
    private void addBottomBorderOfColumns(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int color = 0;
        short style = 0;
        int firstColumn = range.b();
        int lastColumn = range.f();
        o sheetData = this.controller.getCurrentSheet();
        boolean uniform = true;
        for (int column = firstColumn; column <= lastColumn; column++)
        {
            org.apache.poi.ssf.d format = sheetData.a(column);
            int columnColor = 0;
            short columnStyle = 0;
            if (format != null)
            {
                columnStyle = format.j();
                short[] rgba = format.getBottomBorderColor();
                if (rgba != null && format.e())
                {
                    columnColor = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
                if (column == firstColumn)
                {
                    style = columnStyle;
                    color = columnColor;
                }
            }
            if (color != columnColor || style != columnStyle)
            {
                uniform = false;
                break;
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, style, color));
    }

    /**
     * Reports the bottom edge of a row selection. The reference is the row-level format of
     * lastRow. The cells of that row from firstColumn through sheetData.g() are compared by their
     * bottom border.
     */
    private void addBottomBorderOfRows(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int firstColumn = range.b();
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int lastRow = range.c();
        int lastColumn = sheetData.g();
        m rowData = sheetData.b(lastRow);
        short style = 0;
        int color = 0;
        if (rowData != null)
        {
            org.apache.poi.ssf.d format = rowData.a();
            if (format != null)
            {
                style = format.j();
                short[] rgba = format.getBottomBorderColor();
                if (rgba != null && format.e())
                {
                    color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                }
            }
        }
        boolean uniform = true;
        for (int column = firstColumn; column <= lastColumn; column++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(lastRow, column, sheet);
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, sheet);
                int cellColor = 0;
                short cellStyle = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getBottom();
                    cellColor = cell.getBorderColors().getBottom();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, style, color));
    }

    /**
     * Reports the right edge of a whole-column selection. The reference is the column format of
     * range.f(), read through getBorderRight(), g() and c(). That column's cells from row 0
     * through sheetData.b() minus 3 are compared by their right border.
     */
    private void addRightBorderOfColumns(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int column = range.f();
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int lastRow = -3 + sheetData.b();
        org.apache.poi.ssf.d format = sheetData.a(column);
        short style = 0;
        int color = 0;
        if (format != null)
        {
            style = format.getBorderRight();
            short[] rgba = format.g();
            if (rgba != null && format.c())
            {
                color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
            }
        }
        boolean uniform = true;
        for (int row = 0; row <= lastRow; row++)
        {
            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
            if (this.controller.isCellValid(address))
            {
                SheetCell cell = this.controller.getCell(address, false, sheet);
                short cellStyle = 0;
                int cellColor = 0;
                if (cell != null)
                {
                    cellStyle = cell.getBorderStyles().getRight();
                    cellColor = cell.getBorderColors().getRight();
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, style, color));
    }

    /**
     * Reports the right edge of a row selection from row-level formats alone (getBorderRight(),
     * g(), c()), without reading cells. The reference is the first row's format when present, and
     * rows without one compare as 0/0.
     */
    private void addRightBorderOfRows(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int color = 0;
        short style = 0;
        int firstRow = range.a();
        int lastRow = range.c();
        o sheetData = this.controller.getCurrentSheet();
        this.controller.getColumnCount();
        boolean uniform = true;
        for (int row = firstRow; row <= lastRow; row++)
        {
            m rowData = sheetData.b(row);
            int rowColor = 0;
            short rowStyle = 0;
            if (rowData != null)
            {
                org.apache.poi.ssf.d format = rowData.a();
                if (format != null)
                {
                    rowStyle = format.getBorderRight();
                    short[] rgba = format.g();
                    if (rgba != null && format.c())
                    {
                        rowColor = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                    }
                    if (row == firstRow)
                    {
                        style = rowStyle;
                        color = rowColor;
                    }
                }
            }
            if (color != rowColor || style != rowStyle)
            {
                uniform = false;
                break;
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, style, color));
    }

    /**
     * Returns a new mutable set on every call. A single cell, or a merged region exactly matching
     * the selection, yields four sides, or none if the cell does not exist. Any other selection
     * yields the four outer sides plus HORIZONTAL and/or VERTICAL. Example: rows 2..3 in column 1
     * with any state other than 3 or 4 gives LEFT, RIGHT, TOP, BOTTOM and HORIZONTAL, five
     * entries, because the columns are equal and no VERTICAL is added.
     */
    public Set<BorderSettings> getBorders()
    {
        new HashSet<>();
        org.apache.poi.ss.util.b selection = this.controller.getSelection();
        org.apache.poi.ss.util.a firstCell = selection.getFirstCell();
        HashSet<BorderSettings> borders;
        // A merged region is treated like one cell only when isMergedSingleCell confirms it covers
        // the whole selection; a larger selection that merely starts on a merge takes the range
        // path.
        if (!selection.isSingleCell() && !isMergedSingleCell(selection))
        {
            if (this.controller.getSheetState() == 3)
            {
                borders = new HashSet<>();
                addLeftBorderOfRows(borders, selection);
                addRightBorderOfRows(borders, selection);
                addTopBorderOfRows(borders, selection);
                addBottomBorderOfRows(borders, selection);
                addVerticalBorderOfRows(borders, selection);
                // In state 3 VERTICAL is always added, and HORIZONTAL only when range a() and c()
                // differ.
                if (selection.a() != selection.c())
                {
                    addHorizontalBorderOfRows(borders, selection);
                }
            }
            else if (this.controller.getSheetState() == 4)
            {
                borders = new HashSet<>();
                addLeftBorderOfColumns(borders, selection);
                addRightBorderOfColumns(borders, selection);
                addTopBorderOfColumns(borders, selection);
                addBottomBorderOfColumns(borders, selection);
                addHorizontalBorderOfColumns(borders, selection);
                // In state 4 HORIZONTAL is always added, and VERTICAL only when range b() and f()
                // differ.
                if (selection.b() != selection.f())
                {
                    addVerticalBorderOfColumns(borders, selection);
                }
            }
            else
            {
                borders = new HashSet<>();
                int firstRow = selection.a();
                int lastRow = selection.c();
                int firstColumn = selection.b();
                int lastColumn = selection.f();
                org.apache.poi.ss.util.a topLeft = selection.getFirstCell();
                new org.apache.poi.ss.util.a(firstRow, lastColumn, this.controller.getActiveSheet());
                // The range case passes topLeft to the LEFT and TOP helpers as their reference
                // cell, while RIGHT and BOTTOM build their reference from lastColumn and lastRow.
                addLeftBorder(borders, firstRow, lastRow, firstColumn, topLeft);
                addRightBorder(borders, firstRow, lastRow, lastColumn);
                addTopBorder(borders, firstRow, firstColumn, lastColumn, topLeft);
                addBottomBorder(borders, lastRow, firstColumn, lastColumn);
                if (firstRow != lastRow)
                {
                    addHorizontalBorder(borders, firstRow, lastRow, firstColumn, lastColumn);
                }
                if (firstColumn != lastColumn)
                {
                    addVerticalBorder(borders, firstRow, lastRow, firstColumn, lastColumn);
                }
            }
        }
        else
        {
            borders = new HashSet<>();
            SheetCell cell = this.controller.getCell(firstCell, false, this.controller.getActiveSheet());
            // A missing cell leaves the set empty, so callers must handle a result with no sides
            // at all.
            if (cell != null)
            {
                org.apache.poi.ssf.d format = cell.getCellStyle();
                if (format != null)
                {
                    // Unlike the range helpers, the colors here are converted whenever the array
                    // is present, without checking the b(), c(), d() or e() flags.
                    short[] leftRgba = format.f();
                    int leftColor = 0;
                    if (leftRgba != null)
                    {
                        leftColor = Color.argb(leftRgba[0], leftRgba[1], leftRgba[2], leftRgba[3]);
                    }
                    short[] topRgba = format.h();
                    int topColor = 0;
                    if (topRgba != null)
                    {
                        topColor = Color.argb(topRgba[0], topRgba[1], topRgba[2], topRgba[3]);
                    }
                    short[] rightRgba = format.g();
                    int rightColor = 0;
                    if (rightRgba != null)
                    {
                        rightColor = Color.argb(rightRgba[0], rightRgba[1], rightRgba[2], rightRgba[3]);
                    }
                    short[] bottomRgba = format.getBottomBorderColor();
                    int bottomColor = 0;
                    if (bottomRgba != null)
                    {
                        bottomColor = Color.argb(bottomRgba[0], bottomRgba[1], bottomRgba[2], bottomRgba[3]);
                    }
                    addAllBorders(borders, new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, format.getBorderLeft(), leftColor), new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, format.getBorderRight(), rightColor), new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, format.i(), topColor), new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, format.j(), bottomColor));
                }
                else
                {
                    // Without a format, the cell's own BorderStyles and BorderColors supply all
                    // four sides.
                    BorderColors colors = cell.getBorderColors();
                    BorderStyles styles = cell.getBorderStyles();
                    addAllBorders(borders, new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, styles.getLeft(), colors.getLeft()), new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, styles.getRight(), colors.getRight()), new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, styles.getTop(), colors.getTop()), new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, styles.getBottom(), colors.getBottom()));
                }
            }
        }
        return borders;
    }

    /**
     * Applies the appliers to every existing cell of one row in the given sheet, which need not be
     * the active one. A row that does not exist is left alone. Only cells the row iterator yields
     * are touched, and each gets its own format through applyStyleToXf.
     */
    void applyStyleToRow(int row, int sheet, BorderApplier... appliers)
    {
        m rowData = this.controller.getWorkbook().a(sheet).b(row);
        if (rowData != null)
        {
            Iterator iterator = rowData.cellIterator();
            while (iterator.hasNext())
            {
                applyStyleToXf((org.apache.poi.ssf.b) iterator.next(), appliers);
            }
        }
    }

    /**
     * Reports the inner horizontal lines of a whole-column selection in state 4. The reference is
     * the column format of firstColumn through i(), h() and d(). The scan covers rows 1 through
     * sheetData.b() minus 3; row 0 is left out because its top is what addTopBorderOfColumns
     * reports. Invalid addresses compare as 0/0.
     */
    public void addHorizontalBorderOfColumns(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        int sheet = this.controller.getActiveSheet();
        o sheetData = this.controller.getCurrentSheet();
        int lastRow = -3 + sheetData.b();
        int firstColumn = range.b();
        int lastColumn = range.f();
        org.apache.poi.ssf.d format = sheetData.a(firstColumn);
        int color = 0;
        short style = 0;
        if (format != null)
        {
            style = format.i();
            short[] rgba = format.h();
            if (rgba != null && format.d())
            {
                color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
            }
        }
        boolean uniform = true;
        // The "&& uniform" test is needed to end the row loop, since the break only leaves the
        // column loop.
        for (int row = 1; row <= lastRow && uniform; row++)
        {
            for (int column = firstColumn; column <= lastColumn; column++)
            {
                org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
                boolean valid = this.controller.isCellValid(address);
                int cellColor = 0;
                short cellStyle = 0;
                if (valid)
                {
                    SheetCell cell = this.controller.getCell(address, false, sheet);
                    if (cell != null)
                    {
                        cellStyle = cell.getBorderStyles().getTop();
                        cellColor = cell.getBorderColors().getTop();
                    }
                }
                if (color != cellColor || style != cellStyle)
                {
                    uniform = false;
                    break;
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.HORIZONTAL, style, color));
    }

    /**
     * Spreads the given borders over the merged region that contains address, using the
     * controller's merged bounds, and calls applyBorderChanges on every cell inside it. getCell is
     * called with true here and its result is dereferenced without a null check, so every cell in
     * the region must be returned non-null.
     */
    void addCellBorders(Set<BorderSettings> borders, org.apache.poi.ss.util.a address)
    {
        int firstColumn = this.controller.getMergedFirstColumn(address.a(), address.b(), address.c());
        int firstRow = this.controller.getMergedFirstRow(address.a(), address.b(), address.c());
        int lastColumn = this.controller.getMergedLastColumn(address.a(), address.b(), address.c());
        int lastRow = this.controller.getMergedLastRow(address.a(), address.b(), address.c());
        for (int row = firstRow; row <= lastRow; row++)
        {
            for (int column = firstColumn; column <= lastColumn; column++)
            {
                this.controller.getCell(new org.apache.poi.ss.util.a(row, column, address.c()), true).applyBorderChanges(borders);
            }
        }
    }

    /**
     * Delegates the range write to a BorderApplier2 built around this formatter and applies it at
     * once; this class keeps no state from the call.
     */
    public void addRangeBorders(Set<BorderSettings> borders, org.apache.poi.ss.util.b range, int borderType)
    {
        new BorderApplier2(this, borders, range, borderType).apply();
    }

    /**
     * True only when the range's first cell is merged and the merged region starts and ends
     * exactly where the range does.
     */
    boolean isMergedSingleCell(org.apache.poi.ss.util.b range)
    {
        org.apache.poi.ss.util.a firstCell = range.getFirstCell();
        boolean merged = this.controller.isMergedCell(firstCell, range.g());
        boolean result = false;
        // getMergedRange is only consulted for a merged first cell; otherwise the result stays
        // false.
        if (merged)
        {
            result = this.controller.getMergedRange(firstCell, range.g()).getFirstCell().equals(range.getFirstCell())
                    && this.controller.getMergedLastRow(firstCell.a(), firstCell.b(), firstCell.c()) == range.c()
                    && this.controller.getMergedLastColumn(firstCell.a(), firstCell.b(), firstCell.c()) == range.f();
        }
        return result;
    }

    /**
     * Applies the appliers to the cell in the given column of every row the sheet's iterator
     * yields. Rows without a cell in that column give null, which applyStyleToXf ignores.
     */
    void applyStyleToColumn(int column, int sheet, BorderApplier... appliers)
    {
        Iterator iterator = this.controller.getWorkbook().a(sheet).a();
        while (iterator.hasNext())
        {
            applyStyleToXf(((m) iterator.next()).b(column), appliers);
        }
    }

    /**
     * Reports the inner horizontal lines of a row selection in state 3, in two passes. Row-level
     * formats of firstRow + 1..lastRow are compared through i(), h() and d(). If they agree, the
     * top borders of cells in columns 0..lastColumn are checked, with lastColumn being
     * sheetData.g() capped at 254. getBorders calls this only when range a() and c() differ, so at
     * least one row is examined.
     */
    public void addHorizontalBorderOfRows(HashSet<BorderSettings> borders, org.apache.poi.ss.util.b range)
    {
        o sheetData = this.controller.getCurrentSheet();
        int firstRow = range.a();
        int lastRow = range.c();
        int lastColumn = sheetData.g();
        if (lastColumn > 254)
        {
            lastColumn = 254;
        }
        int sheet = this.controller.getActiveSheet();
        boolean uniform = true;
        int color = 0;
        short style = 0;
        for (int row = firstRow + 1; row <= lastRow; row++)
        {
            m rowData = sheetData.b(row);
            int rowColor = 0;
            short rowStyle = 0;
            if (rowData != null)
            {
                org.apache.poi.ssf.d format = rowData.a();
                if (format != null)
                {
                    rowStyle = format.i();
                    short[] rgba = format.h();
                    if (rgba != null && format.d())
                    {
                        rowColor = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
                    }
                    // The reference comes from the row just below firstRow, because firstRow's top
                    // line is the outer TOP border rather than an inner one.
                    if (row == firstRow + 1)
                    {
                        color = rowColor;
                        style = rowStyle;
                    }
                }
            }
            if (color != rowColor || style != rowStyle)
            {
                uniform = false;
                break;
            }
        }
        for (int row = firstRow + 1; row <= lastRow && uniform; row++)
        {
            for (int column = 0; column <= lastColumn; column++)
            {
                org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheet);
                if (this.controller.isCellValid(address))
                {
                    SheetCell cell = this.controller.getCell(address, false, sheet);
                    // A missing cell is skipped here, so only existing cells can make the second
                    // pass mixed.
                    if (cell != null)
                    {
                        short cellStyle = cell.getBorderStyles().getTop();
                        if (color != cell.getBorderColors().getTop() || style != cellStyle)
                        {
                            uniform = false;
                            break;
                        }
                    }
                }
            }
        }
        if (!uniform)
        {
            color = -12303292;
            style = -1;
        }
        borders.add(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.HORIZONTAL, style, color));
    }
}
