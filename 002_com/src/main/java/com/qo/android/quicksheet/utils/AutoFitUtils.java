/*
 * Measures cell text with the same renderer the grid uses and writes new row heights and column
 * widths back through the sheet manager. Measured pixels are first divided by the cell's scale to
 * get zoom-1 values, and sizes are converted back to the caller's zoom when stored.
 */
package com.qo.android.quicksheet.utils;

import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import com.qo.android.quicksheet.CellTextRenderer;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;

import java.util.Iterator;

import org.apache.poi.ssf.IFont;

/**
 * Fits row heights and column widths to the text of their cells, as the grid draws it. The two
 * "width" members give row heights in twips, which is how their callers use them.
 */
public final class AutoFitUtils {

    private AutoFitUtils() {
    }

    /**
     * Sets the row's height to what its tallest cell text needs (wrapped text over all its lines),
     * never below the sheet's default row height. scale is the zoom the height is given at; a null
     * row is left alone.
     */
    public static void autoFitRow(SheetManager sheetManager, int sheetIndex, org.apache.poi.ssf.m row, float scale) {
        if (row == null) {
            return;
        }
        // The default row height is only the starting value: rows shorter than it are never
        // produced.
        org.apache.poi.ssf.o sheet = sheetManager.getWorkbook().a(sheetIndex);
        float twips = sheet.getDefaultRowHeight();
        for (Iterator<org.apache.poi.ssf.b> cells = row.cellIterator(); cells.hasNext();) {
            org.apache.poi.ssf.b data = cells.next();
            // The false passed here is passed through unchanged by every getCell call in this
            // class.
            SheetCell cell = sheetManager.getCell(row.f_(), data.d(), sheetIndex, false);
            // Cells without a value or a style are skipped and cannot raise the height.
            if (cell != null && cell.getCell() != null && cell.getCellStyle() != null) {
                // Pixels at the cell's scale are brought to zoom 1 and then taken as points, 20
                // twips each. For example, 30 px at scale 1.5 gives 20 × 30 / 1.5 = 400 twips.
                twips = Math.max(twips, 20f * textHeight(cell) / cell.getScale());
            }
        }
        // Twips go back to pixels at the given zoom: 400 twips at scale 2 gives 40. The row's
        // hidden flag is passed through unchanged.
        sheetManager.setRowHeight(row.f_(), twips / 20f * scale, sheetIndex, row.isHidden(), false);
    }

    /**
     * Widens the selected columns of the sheet whose widest cell text does not fit; a column is
     * never narrowed.
     */
    public static void autoFitColumn(SheetManager sheetManager, int sheetIndex) {
        org.apache.poi.ssf.o sheet = sheetManager.getWorkbook().a(sheetIndex);
        org.apache.poi.ss.util.b selection = sheetManager.getSelection();
        float zoom = sheetManager.getZoomManager().getCurrentZoom();
        // A selection that runs past the sheet's column count is cut at that count. If the first
        // selected column lies beyond it, the loop does not run.
        int last = Math.min(selection.f(), sheetManager.getColumnCount());
        for (int column = selection.b(); column <= last; column++) {
            float needed = textWidth(sheetManager, sheetIndex, column);
            if (needed > sheet.getColumnWidth(column)) {
                // Units go back to pixels: 7 pixels per 256 units, times the zoom. For example,
                // 2560 units at zoom 1 gives 70.
                sheetManager.setColumnWidth(column, 7 * needed / 256 * zoom, sheetIndex, false);
            }
        }
    }

    /**
     * The row height, in twips, one line of the column's font needs: the font of the column's style,
     * else the workbook's default font.
     */
    public static float measureCellWidth(SheetManager sheetManager, int sheetIndex, int column) {
        org.apache.poi.ssf.p workbook = sheetManager.getWorkbook();
        // The column style, when there is one, supplies the font. Otherwise the workbook's default
        // font is used.
        org.apache.poi.ssf.d style = workbook.a(sheetIndex).a(column);
        return widthForFont(style != null ? style.a(workbook) : workbook.a());
    }

    /** The row height, in twips, one line of the font needs. */
    public static float widthForFont(IFont font) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The point height is used as the text size in pixels, and the line spacing in pixels is
        // counted as points. A spacing of 13.5 gives 270 twips.
        paint.setTextSize(font.getFontHeightInPoints());
        return 20f * paint.getFontSpacing();
    }

    /**
     * The width the widest text of the column needs, in the sheet's column width unit (1/256 of a
     * character, 7 pixels at zoom 1); 0 for a column without text.
     */
    private static float textWidth(SheetManager sheetManager, int sheetIndex, int column) {
        float width = 0;
        // Goes over every row of the sheet, not only the selected ones.
        for (Iterator<org.apache.poi.ssf.m> rows = sheetManager.getWorkbook().a(sheetIndex).a(); rows.hasNext();) {
            org.apache.poi.ssf.m row = rows.next();
            // Rows with no cell in this column are passed over.
            if (row.b(column) == null) {
                continue;
            }
            SheetCell cell = sheetManager.getCell(row.f_(), column, sheetIndex, false);
            if (cell != null && cell.getCell() != null && cell.getCellStyle() != null) {
                CellTextRenderer renderer = new CellTextRenderer(cell);
                // The padding is counted on both sides of the text.
                float pixels = renderer.getTextWidth() + 2 * renderer.getPaddingLeft();
                // For example, 70 px at scale 1 gives 70 × 256 / 7 = 2560 units.
                width = Math.max(width, pixels / cell.getScale() * 256 / 7);
            }
        }
        return width;
    }

    /** Height in pixels of the cell's text laid out in the cell's width, at the cell's scale. */
    private static int textHeight(SheetCell cell) {
        int width = cell.getPixelWidth();
        // Laid out as wrapped text in the cell's own pixel width, so that a wrapped cell is
        // measured over all its lines.
        CellTextRenderer renderer = new CellTextRenderer(cell, true, width, 0);
        // The layout width is the cell width less the left padding, but at least 1, so a very
        // narrow cell still gives a valid width.
        Layout layout = renderer.createLayout(renderer.getDisplayText(true),
                Math.max(1, width - renderer.getPaddingLeft()), renderer.computeAlignment()[0],
                new TextPaint(Paint.ANTI_ALIAS_FLAG));
        return layout.getHeight();
    }
}
