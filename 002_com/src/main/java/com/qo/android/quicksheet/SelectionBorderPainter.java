/*
 * Draws dashed black guide lines across the grid: a vertical pair for the index from
 * getColumnHeaderPadding and a horizontal pair for the index from getRowHeaderPadding. Positions
 * come from the grid minus the given scroll offsets, and setSheetController must be called before
 * drawing.
 */
package com.qo.android.quicksheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;

/**
 * This class draws dashed guide lines around the marked row and column of the sheet grid.
 */

public final class SelectionBorderPainter {

    // reuse paint
    private Paint paint = new Paint();
    private QuicksheetController grid;

    /**
     * draws the guide lines using the grid's current offsets
     */
    public void drawSelectionBorders(Canvas canvas) {
        drawSelection(canvas, grid.getScrollX(), grid.getScrollY());
    }

    public void drawSelection(Canvas canvas, int sh, int sv) {
        int w = grid.getContentWidth();
        int h = grid.getContentHeight();
        Paint p = this.paint;
        int startCol = grid.getRowHeaderPadding();
        int startRow = grid.getColumnHeaderPadding();
        p.setStyle(Style.STROKE);
        p.setColor(Color.BLACK);
        p.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
        // An index of -1 skips that pair of lines.
        if (startRow != -1) {
            int l = grid.getRowStart(startRow) - sh;
            int r = grid.getRowStart(startRow + 1) - sh;
            int left = grid.getColumnHeaderSize();
            // Only the far line is shifted by the header size; each line sits 1 pixel before its
            // boundary.
            canvas.drawLine(left + r - 1, 0, left + r - 1, h, p);
            canvas.drawLine(l - 1, 0, l - 1, h, p);
        }
        if (startCol != -1) {
            int t = grid.getColumnAt(startCol) - sv;
            int b = grid.getColumnAt(startCol + 1) - sv;
            int top = grid.getRowHeaderSize();
            canvas.drawLine(0, top + b - 1, w, top + b - 1, p);
            canvas.drawLine(0, t - 1, w, t - 1, p);
        }
        // Removes the dash so the reused paint does not keep it.
        p.setPathEffect(null);
    }

    /**
     * Sets the sheet to be drawn
     */
    public void setSheetController(QuicksheetController sheet) {
        grid = sheet;
    }

}
