/*
 * Paints the visible part of a spreadsheet onto an Android Canvas. It draws optional gray grid
 * lines, then per-cell labels and fill rectangles, then cell pictures, default backgrounds and
 * borders. drawGrid is the entry point: it reads the visible row and column range and the x/y
 * values from the QuicksheetController given to setViewModel, so setViewModel must be called
 * before any drawing. Cell geometry comes from the controller's updateCellRect, written into the
 * shared cellBounds rect, which every border helper overwrites. The four side helpers all delegate
 * to drawBorderLine, which changes the static linePaint. As a CellLoadListener, the class counts
 * loaded cells and posts a DelayedRefreshRunnable once the counter reaches zero.
 */
package com.qo.android.quicksheet;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

import com.qo.android.quicksheet.cell.CellLoadListener;
import com.qo.android.quicksheet.cell.CellPicture;
import com.qo.android.quicksheet.cell.CellPictures;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CanvasLabelDrawer;

    /**
     * The paints are static and shared by all instances, while the scratch rects and the border
     * holders belong to each instance. Drawing methods reuse cellBounds, borderColors and
     * borderStyles, so one instance must not run two draw passes at once.
     */
    public final class SheetGridPainter implements CellLoadListener {

        /**
         * Dash arrays are on/off lengths in pixels with phase 0; {1, 1} alternates one drawn pixel
         * with one skipped pixel. Each effect is picked in drawBorderLine by its border style
         * code.
         */
        private static final DashPathEffect DOTTED_EFFECT = new DashPathEffect(new float[] {1, 1}, 0);
        private static final DashPathEffect SHORT_DASH_EFFECT = new DashPathEffect(new float[] {2, 2}, 0);
        private static final DashPathEffect DASH_2_1_EFFECT = new DashPathEffect(new float[] {2, 1}, 0);
        private static final DashPathEffect DASH_6_2_EFFECT = new DashPathEffect(new float[] {6, 2}, 0);
        /**
         * The same {6, 2, 2, 2} pattern is held in three instances: style 9 uses this one, style
         * 10 uses the ALT one and style 13 uses DASH_DOUBLE_EFFECT.
         */
        private static final DashPathEffect DASH_6_2_2_2_EFFECT = new DashPathEffect(new float[] {6, 2, 2, 2}, 0);
        private static final DashPathEffect DASH_6_2_2_2_EFFECT_ALT = new DashPathEffect(new float[] {6, 2, 2, 2}, 0);
        /**
         * One period is 6+2+2+2+2+2 = 16 pixels: a long dash followed by two short dashes. It is
         * used by style 11, and the ALT copy by style 12.
         */
        private static final DashPathEffect DASH_6_2_X3_EFFECT = new DashPathEffect(new float[] {6, 2, 2, 2, 2, 2}, 0);
        private static final DashPathEffect DASH_6_2_X3_EFFECT_ALT = new DashPathEffect(new float[] {6, 2, 2, 2, 2, 2}, 0);
        private static final DashPathEffect DASH_DOUBLE_EFFECT = new DashPathEffect(new float[] {6, 2, 2, 2}, 0);
        /**
         * Dashed and double styles paint a white line first, so the gaps between dashes show white
         * instead of whatever lies beneath.
         */
        private static Paint whitePaint;
        /**
         * Each side helper sets the color before calling drawBorderLine. The width and path effect
         * are changed per style and put back afterwards, because every later border reuses this
         * paint.
         */
        private static Paint linePaint;
        private static Paint gridPaint;
        /**
         * Handed to drawCellBackgrounds by drawGrid and drawGridPaint. That method switches it to
         * FILL per cell and restores its color and style when the cell has a picture.
         */
        private static Paint defaultStrokePaint;

        /**
         * Scratch rect overwritten by every computeCellRect call; its value is only valid until
         * the next helper call.
         */
        final Rect cellBounds = new Rect();
        /**
         * Stays null until setViewModel; every drawing method dereferences it.
         */
        QuicksheetController viewModel;
        VisibleRectListener listener = null;
        /**
         * Reused holders filled for each bordered cell in drawCellBackgrounds, which avoids an
         * allocation per cell.
         */
        private final BorderColors borderColors = new BorderColors(0, 0, 0, 0);
        private final BorderStyles borderStyles = new BorderStyles((short) 0, (short) 0, (short) 0, (short) 0);
        /**
         * Decremented once per loaded cell while a listener is set. The refresh is posted only
         * when the value hits exactly 0, so the 20th load posts and later loads drive it negative
         * without posting. Nothing here resets it.
         */
        final AtomicInteger pendingCount = new AtomicInteger(20);
        /**
         * Destination rect handed to drawPicture: the picture's size plus one pixel, placed at the
         * cell's top-left corner.
         */
        private final Rect pictureBounds = new Rect();
        /**
         * Clip rect that drawCellBackgrounds widens to the right over empty neighbouring cells.
         */
        private final Rect clipBounds = new Rect();

        // The shared static paints are recreated by every new instance.
        public SheetGridPainter() {
            whitePaint = new Paint();
            // Opaque white, 0xFFFFFFFF, is the same int as the -1 used as the default background
            // in drawCellBackgrounds.
            whitePaint.setColor(0xFFFFFFFF);

            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            // A stroke width of 0 is Android's hairline: one pixel wide whatever the canvas
            // transform.
            linePaint.setStrokeWidth(0);

            gridPaint = new Paint();
            gridPaint.setStyle(Paint.Style.STROKE);
            // Opaque light gray used for every grid line.
            gridPaint.setColor(0xFFC1C1C1);
            gridPaint.setStrokeWidth(0);

            defaultStrokePaint = new Paint();
            defaultStrokePaint.setStyle(Paint.Style.STROKE);
            // No color is set, so this paint keeps Paint's default opaque black.
            defaultStrokePaint.setStrokeWidth(0);
        }

        /**
         * Reads fillColor.b() as alpha, red, green, blue in that order; for example {255, 200, 0,
         * 0} gives 0xFFC80000. It returns 0 when fillColor is an org.apache.poi.hssf.util.f that
         * is the very object returned by org.apache.poi.hssf.util.g.a(). Callers treat 0 as no
         * fill.
         */
        private int toArgb(org.apache.poi.ssf.g fillColor) {
            short[] bgrgb = fillColor.b();
            int bgColor = Color.argb(bgrgb[0], bgrgb[1], bgrgb[2], bgrgb[3]);
            if ((fillColor instanceof org.apache.poi.hssf.util.f) && fillColor == org.apache.poi.hssf.util.g.a()) {
                return 0;
            }
            return bgColor;
        }

        /**
         * Returns a picture only when the cell view exists, holds a picture, and that picture is
         * not CellPictures.EMPTY_PICTURE. Otherwise it returns null, which canOverflowRight reads
         * as no overflow.
         */
        private Picture getCellPicture(org.apache.poi.ss.util.a index) {
            CellPicture cellView = viewModel.getCellView(index);
            if (!isNullPicture(cellView) && !isEmptyPicture(cellView)) {
                return cellView.getPicture();
            }
            return null;
        }

        /**
         * Draws one pixel left of the cell rect. A border with a color but style 0 is skipped on
         * the column equal to viewModel.getColumnStart(x); any nonzero style draws. The border is
         * also suppressed when canOverflowRight reports true for the left neighbour's picture.
         */
        private void drawLeftBorder(Canvas canvas, org.apache.poi.ss.util.a ref, BorderColors borderColors, BorderStyles borderStyles,
                int x, int y) {
            int ref_row = ref.a();
            int ref_col = ref.b();
            int col_start = viewModel.getColumnStart(x);
            int borderColor = borderColors.getLeft();
            short borderStyle = borderStyles.leftBorderStyle;
            if (((borderColor != 0) && (ref_col != col_start)) || (borderStyle != 0)) {
                // Clamping keeps the column at 0 instead of -1; for column 0, the ref_col == 0
                // test below short-circuits before this ref would be used.
                int left_col = (ref_col > 0) ? ref_col - 1 : ref_col;
                org.apache.poi.ss.util.a leftCellRef = new org.apache.poi.ss.util.a(ref_row, left_col, ref.c());
                if ((ref_col == 0) || ((ref_col > 0) && !canOverflowRight(getCellPicture(leftCellRef), ref))) {
                    computeCellRect(cellBounds, ref, false, x, y);
                    linePaint.setColor(borderColor);
                    // Passes side 0 so that style 6 offsets its two lines horizontally.
                    drawBorderLine(canvas, borderStyle, cellBounds.left - 1, cellBounds.top, cellBounds.left - 1, cellBounds.bottom, 0);
                }
            }
        }

        // side: 0 left, 1 right, 2 top, 3 bottom
        private void drawBorderLine(Canvas canvas, short borderStyle, int startX, int startY, int endX, int endY, int fromTop) {
            // Style codes: 1 hairline, 2 width 2, 5 width 3, 6 double line, and 3, 4 and 7 to 13
            // dashed patterns over white. Any other code, including 0, draws nothing.
            switch (borderStyle) {
            case 1:
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                return;
            case 2:
                linePaint.setStrokeWidth(2);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setStrokeWidth(0);
                return;
            case 3:
                linePaint.setStrokeWidth(1.5f);
                linePaint.setPathEffect(DASH_2_1_EFFECT);
                // The white base line is drawn at the default hairline width, before the dashed
                // colored line at width 1.5.
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                return;
            case 4:
                linePaint.setStrokeWidth(1.5f);
                linePaint.setPathEffect(SHORT_DASH_EFFECT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                return;
            case 5:
                linePaint.setStrokeWidth(3);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setStrokeWidth(0);
                return;
            case 6:
                // The white line stays at the given position, then colored lines go one pixel
                // before it and one pixel after it, across the line's direction. For example, a
                // left border at x = 49 gives white at 49 and color at 48 and 50 (49 - 1, then +
                // 2).
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                if (fromTop == 0 || fromTop == 1) {
                    startX--;
                    endX--;
                }
                if (fromTop == 2 || fromTop == 3) {
                    startY--;
                    endY--;
                }
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                if (fromTop == 0 || fromTop == 1) {
                    startX += 2;
                    endX += 2;
                }
                if (fromTop == 2 || fromTop == 3) {
                    startY += 2;
                    endY += 2;
                }
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                return;
            case 7:
                linePaint.setStrokeWidth(1.5f);
                linePaint.setPathEffect(DOTTED_EFFECT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                return;
            case 8:
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(DASH_6_2_EFFECT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                return;
            case 9:
                linePaint.setPathEffect(DASH_6_2_2_2_EFFECT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                return;
            case 10:
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(DASH_6_2_2_2_EFFECT_ALT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                return;
            case 11:
                linePaint.setPathEffect(DASH_6_2_X3_EFFECT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                return;
            case 12:
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(DASH_6_2_X3_EFFECT_ALT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                return;
            case 13:
                linePaint.setStrokeWidth(2);
                // The white base is drawn at width 2. Two hairline dashed copies follow, the
                // second shifted up and left by one pixel.
                linePaint.setPathEffect(SheetGridPainter.DASH_DOUBLE_EFFECT);
                canvas.drawLine(startX, startY, endX, endY, whitePaint);
                linePaint.setStrokeWidth(0);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                canvas.drawLine(startX - 1, startY - 1, endX - 1, endY - 1, linePaint);
                linePaint.setPathEffect(null);
                return;
            default:
                return;
            }
        }

        /**
         * Thin wrapper that writes the cell's on-screen rect into rect. The centered flag and the
         * x/y values go straight to updateCellRect.
         */
        private void computeCellRect(Rect rect, org.apache.poi.ss.util.a ref, boolean centered, int x, int y) {
            viewModel.updateCellRect(rect, ref, centered, x, y);
        }

        // Fills the rect of a cell using the controller's current offsets.
        static void fillVisibleCellRect(SheetGridPainter painter, Rect rect, org.apache.poi.ss.util.a ref, boolean centered) {
            // Uses getWidth() and getHeight() as the x/y arguments, the same values drawGrid
            // passes to the drawing methods.
            painter.viewModel.updateCellRect(rect, ref, centered, painter.viewModel.getWidth(), painter.viewModel.getHeight());
        }

        /**
         * True only when pic is wider than the cell's getCellRect(ref, true) and the cell one
         * column to the right has null or "" display text and is not merged. For example, a
         * 120-pixel picture in an 80-pixel cell next to an empty cell gives true. A null pic gives
         * false.
         */
        private boolean canOverflowRight(Picture pic, org.apache.poi.ss.util.a ref) {
            Rect cellRect = viewModel.getCellRect(ref, true);
            if ((pic != null) && (pic.getWidth() > cellRect.width())) {
                org.apache.poi.ss.util.a offsetRef =
                        new org.apache.poi.ss.util.a(ref.a(), ref.b() + 1, ref.c());
                SheetCell rightCell = viewModel.getCellForRef(offsetRef);

                return ((rightCell == null) || (rightCell.getDisplayText() == null) || (rightCell.getDisplayText().equals("")))
                        && !viewModel.isMergedCell(offsetRef);
            }
            return false;
        }

        private boolean isEmptyPicture(CellPicture cellView) {
            // Compares against the shared EMPTY_PICTURE. cellView is dereferenced, so callers
            // check isNullPicture first.
            return CellPictures.EMPTY_PICTURE.equals(cellView.getPicture());
        }

        /**
         * Unlike the left and top helpers, a color alone or a style alone draws here on any
         * column. The border is skipped when this cell's own picture spills into its right
         * neighbour. It is drawn one pixel inside the rect's right edge.
         */
        private void drawRightBorder(Canvas canvas, org.apache.poi.ss.util.a ref, BorderColors borderColors, BorderStyles borderStyles,
                int x, int y) {
            if (((borderColors.getRight() != 0) || (borderStyles.rightBorderStyle != 0))
                    && !canOverflowRight(getCellPicture(ref), ref)) {
                computeCellRect(cellBounds, ref, false, x, y);
                linePaint.setColor(borderColors.getRight());
                drawBorderLine(canvas, borderStyles.rightBorderStyle, cellBounds.right - 1, cellBounds.top,
                        cellBounds.right - 1, cellBounds.bottom, 1);
            }

        }

        private boolean isNullPicture(CellPicture cellView) {
            return ((cellView == null) || (cellView.getPicture() == null));
        }

        /**
         * Mirrors drawLeftBorder for rows: a color-only border is skipped on the row returned by
         * getRowAt(y), and any nonzero style draws. The line sits one pixel above the rect's top.
         */
        private void drawTopBorder(Canvas canvas, org.apache.poi.ss.util.a ref, BorderColors borderColors, BorderStyles borderStyles,
                int x, int y) {
            int ref_row = ref.a();
            ref.b();
            int row_start = viewModel.getRowAt(y);
            int borderColor = borderColors.getTop();
            short borderStyle = borderStyles.topBorderStyle;
            if (((borderColor != 0) && (ref_row != row_start)) || (borderStyle != 0)) {
                computeCellRect(cellBounds, ref, false, x, y);
                linePaint.setColor(borderColor);
                // Passes side 2 so that style 6 offsets its two lines vertically.
                drawBorderLine(canvas, borderStyle, cellBounds.left, cellBounds.top - 1, cellBounds.right,
                        cellBounds.top - 1, 2);
            }

        }

        /**
         * Draws when either the color or the style is nonzero. The line sits one pixel inside the
         * rect's bottom edge, with side 3.
         */
        private void drawBottomBorder(Canvas canvas, org.apache.poi.ss.util.a ref, BorderColors borderColors, BorderStyles borderStyles,
                int x, int y) {
            if (((borderColors.getBottom() != 0) || (borderStyles.bottomBorderStyle != 0))) {
                computeCellRect(cellBounds, ref, false, x, y);
                linePaint.setColor(borderColors.getBottom());
                drawBorderLine(canvas, borderStyles.bottomBorderStyle, cellBounds.left, cellBounds.bottom - 1,
                        cellBounds.right, cellBounds.bottom - 1, 3);
            }
        }

        /**
         * A hidden sheet draws nothing. Grid lines come first, then labels and fills, then
         * pictures, backgrounds and borders, so each pass paints over the one before. The x/y
         * values are subtracted from sheet positions to get canvas positions.
         */
        public void drawGrid(Canvas canvas) {
            if (this.viewModel.getSheetModel().getCurrentSheet().isHidden())
                return;
            int x = this.viewModel.getWidth();
            int y = this.viewModel.getHeight();
            int firstRow = this.viewModel.getFirstVisibleRow();
            int firstColumn = this.viewModel.getFirstVisibleColumn();
            int lastRow = this.viewModel.getLastVisibleRow();
            int lastColumn = this.viewModel.getLastVisibleColumn();
            if (this.viewModel.getSheetModel().getCurrentSheet().isGridVisible()) {
                this.drawGridLines(canvas, firstRow, firstColumn, lastRow, lastColumn, x, y);
            }
            this.drawCellContents(canvas, firstRow, firstColumn, lastRow, lastColumn, this.viewModel.getSheetModel().getActiveSheet(),
                    x, y);
            this.drawCellBackgrounds(canvas, defaultStrokePaint, firstRow, firstColumn, lastRow, lastColumn, this.viewModel
                    .getSheetModel().getActiveSheet(), x, y);
        }

        public void drawGridLines(Canvas canvas, int firstRow, int firstColumn, int lastRow, int lastColumn,
                int x, int y) {
            // One slot of four floats (x0, y0, x1, y1) per line. For rows 0 to 9 and columns 0 to
            // 4, n = 10 + 5 + 1 = 16 slots, or 64 floats. Horizontal lines fill slots 0 to 9,
            // vertical lines fill slots 10 to 14, and slot 15 stays all zeros.
            int n = (lastRow - firstRow + 1) + (lastColumn - firstColumn + 1) + 1;
            if (n > 0) {
                float[] lines = new float[4 * n];
                int rows = lastRow - firstRow;
                // When lastRow is below firstRow nothing is drawn, not even the column lines.
                if (rows >= 0) {
                    // horizontal lines, one per row
                    for (int i = 0; i <= rows; i++) {
                        int rowY = viewModel.getRowStart(firstRow + i);
                        // Bounds guard, so a row count larger than the array could hold never
                        // writes past the end.
                        if (4 * i + 3 < lines.length) {
                            lines[4 * i] = 0;
                            // Each row line runs across the whole content width, one pixel above
                            // the row's start after subtracting y.
                            lines[4 * i + 1] = rowY - y - 1;
                            lines[4 * i + 2] = viewModel.getContentWidth();
                            lines[4 * i + 3] = rowY - y - 1;
                        }
                    }
                    // vertical lines, one per column
                    int columns = lastColumn - firstColumn;
                    for (int i = 0; i <= columns; i++) {
                        int columnX = viewModel.getColumnStart(firstColumn + i);
                        // Column lines start in the slot right after the last row line, at index
                        // rows + 1 + i.
                        if (4 * (rows + i + 1) + 3 < lines.length) {
                            lines[4 * (rows + i + 1)] = columnX - x - 1;
                            lines[4 * (rows + i + 1) + 1] = 0;
                            lines[4 * (rows + i + 1) + 2] = columnX - x - 1;
                            lines[4 * (rows + i + 1) + 3] = viewModel.getContentHeight();
                        }
                    }
                    // A single drawLines call paints every grid line with the gray hairline.
                    canvas.drawLines(lines, gridPaint);
                    return;
                }
            }
        }

        /**
         * For each visible cell that has a model cell, it draws a label and then the cell's fill
         * color. The fill rect uses the width and height from CellPictures, not cellBounds' right
         * and bottom, and grows by one pixel on every side.
         */
        public void drawCellContents(Canvas canvas, int firstRow, int firstColumn, int lastRow, int lastColumn, int sheet,
                int x, int y) {
            // forCanvas may give null; labels are then skipped, but fills are still drawn.
            CanvasLabelDrawer canvasLabelDrawer = CanvasLabelDrawer.forCanvas(canvas);
            for (int rrow = firstRow; rrow <= lastRow; ++rrow) {
                for (int ccolumn = firstColumn; ccolumn <= lastColumn; ++ccolumn) {
                    org.apache.poi.ss.util.a ref = new org.apache.poi.ss.util.a(rrow, ccolumn, sheet);
                    this.computeCellRect(this.cellBounds, ref, true, x, y);
                    SheetCell theCell = this.viewModel.getSheetModel().getCell(ref, false);
                    // Cells with no model cell get neither a label nor a fill.
                    if (theCell == null) continue;
                    int height = CellPictures.getCellHeight(this.viewModel.getSheetModel(), ref);
                    int width = CellPictures.getCellWidth(this.viewModel.getSheetModel(), ref);
                    // Zero-sized cells, such as hidden rows or columns, get no label.
                    if (canvasLabelDrawer != null && height > 0 && width > 0) {
                        String cellDraw;
                        // A merged anchor is labelled with the selected_range string, built from
                        // the a() values of the range's first and last cells. Other merged cells
                        // get no label, and ordinary cells use formatAsString().
                        if (this.viewModel.isMergedAnchor(rrow, ccolumn)) {
                            org.apache.poi.ss.util.b mergedRegion = this.viewModel.getSheetModel().getMergedRange(ref);
                            Resources resources = this.viewModel.getHostView().getResources();
                            cellDraw = resources.getString(com.qo.android.R.string.selected_range, mergedRegion.getFirstCell().a(), mergedRegion.getLastCell().a());
                        } else {
                            cellDraw = null;
                            if (!this.viewModel.isMergedAt(rrow, ccolumn)) {
                                cellDraw = ref.formatAsString();
                            }
                        }
                        if (cellDraw != null) {
                            String label = cellDraw + theCell.getCellDescription();
                            canvasLabelDrawer.drawLabel(this.cellBounds.left - 1, this.cellBounds.top - 1, this.cellBounds.left + width + 1, this.cellBounds.top + height + 1, label, new Rect(rrow, ccolumn, ccolumn, rrow), false);
                        }
                    }
                    org.apache.poi.ssf.d style = theCell.getEffectiveStyle();
                    if (style != null) {
                        org.apache.poi.ssf.g fillColor = style.getFillColor();
                        if (fillColor != null) {
                            int fillbg = this.toArgb(fillColor);
                            // toArgb returns 0 for the special default color object, so that color
                            // paints no rectangle here.
                            if (fillbg != 0) {
                                canvas.drawRect(this.cellBounds.left - 1, this.cellBounds.top - 1, this.cellBounds.left + width + 1, this.cellBounds.top + height + 1, SheetCell.getFillPaint(fillbg));
                            }
                        }
                    }
                }
            }
        }

            /**
             * For each visible cell, this draws its picture or default background, then its
             * borders. A merged region is handled once per row, at its first visible column.
             * Paint's color and style are changed per cell and restored only when the cell has a
             * cell view.
             */
            public void drawCellBackgrounds(Canvas canvas, Paint paint, int firstRow, int firstColumn, int lastRow, int lastColumn, int sheet,
                    int x, int y) {
                for (int rrow = firstRow; rrow <= lastRow; ++rrow) {
                    for (int ccolumn = firstColumn; ccolumn <= lastColumn; ++ccolumn) {
                        org.apache.poi.ss.util.a cellRef = new org.apache.poi.ss.util.a(rrow, ccolumn, sheet);
                        boolean anchor = this.viewModel.getSheetModel().isMergedAnchor(cellRef);
                        // For an anchor, cellRef is replaced by the merged range's first cell, so
                        // everything below works on that cell.
                        if (anchor) {
                            org.apache.poi.ss.util.b globalAddress = this.viewModel.getSheetModel().getMergedRange(cellRef);
                            if (globalAddress != null) {
                                cellRef = globalAddress.getFirstCell();
                            }
                        }
                        org.apache.poi.ss.util.b mergedRegion = this.viewModel.getRangeAt(cellRef);
                        org.apache.poi.ss.util.a ref;
                        if (mergedRegion != null && this.viewModel.getSheetModel().isMergedCell(cellRef, sheet)) {
                            // Only the first visible column of a merged region goes on. For a
                            // region whose b() is 3, scrolled so firstColumn is 5, column 5 is
                            // handled and columns 6 and 7 are skipped.
                            if (cellRef.b() != Math.max(mergedRegion.b(), firstColumn)) continue;
                            ref = this.viewModel.getMergedRegion(cellRef);
                        } else {
                            ref = cellRef;
                        }
                        this.computeCellRect(this.cellBounds, ref, true, x, y);
                        // Saves the caller's paint state; it is put back at the end of the picture
                        // branch.
                        int color = paint.getColor();
                        Paint.Style style = paint.getStyle();
                        CellPicture cellView = this.viewModel.getCellView(ref);
                        int cellWidth = CellPictures.getCellWidth(this.viewModel.getSheetModel(), ref);
                        if (!this.isNullPicture(cellView)) {
                            // An empty picture gets a plain background. The color comes from the
                            // column format's fill if that fill is not auto, otherwise from the
                            // row format's fill, otherwise -1, which is opaque white. Alpha is
                            // forced to 255: rgb {0, 128, 255} gives 0xFF0080FF.
                            if (this.isEmptyPicture(cellView)) {
                                org.apache.poi.ssf.d colCellFormat = this.viewModel.getSheetModel().getCurrentSheet().a(ref.b());
                                org.apache.poi.ssf.g fillcolor;
                                int defaultbg;
                                if (colCellFormat != null && (fillcolor = colCellFormat.getFillColor()) != null && !fillcolor.isAuto()) {
                                    short[] rgb = fillcolor.a();
                                    defaultbg = Color.argb(255, rgb[0], rgb[1], rgb[2]);
                                } else {
                                    org.apache.poi.ssf.m documentRow = this.viewModel.getSheetModel().getRow(sheet, ref.a());
                                    if (documentRow != null) {
                                        org.apache.poi.ssf.d rowCellFormat = documentRow.a();
                                        if (rowCellFormat != null) {
                                            org.apache.poi.ssf.g rowFill = rowCellFormat.getFillColor();
                                            if (rowFill != null && !rowFill.isAuto()) {
                                                short[] rgb = rowFill.a();
                                                defaultbg = Color.argb(255, rgb[0], rgb[1], rgb[2]);
                                            } else {
                                                defaultbg = -1;
                                            }
                                        } else {
                                            defaultbg = -1;
                                        }
                                    } else {
                                        defaultbg = -1;
                                    }
                                }
                                paint.setColor(defaultbg);
                                paint.setStyle(Paint.Style.FILL);
                                SheetCell currentCell = this.viewModel.getCellForRef(ref);
                                boolean hasFormatValue = currentCell != null && currentCell.hasNumberFormat();
                                // A non-anchor cell with a number format is filled from one pixel
                                // above and left of its rect up to its right and bottom edges.
                                // Other cells are filled from their top-left corner to one pixel
                                // short of the right and bottom edges.
                                boolean extend = hasFormatValue && !anchor;
                                if (extend) {
                                    canvas.drawRect(this.cellBounds.left - 1, this.cellBounds.top - 1, this.cellBounds.right, this.cellBounds.bottom, paint);
                                } else {
                                    canvas.drawRect(this.cellBounds.left, this.cellBounds.top, this.cellBounds.right - 1, this.cellBounds.bottom - 1, paint);
                                }
                            } else {
                                Picture cellPicture = cellView.getPicture();
                                // A picture wider than its cell gets a vertical line at each
                                // column boundary of the range it covers. The line uses the fill
                                // of the cell in that column; if that cell has no fill, lastcolor
                                // carries over from the previous column. Color 0, or no color yet,
                                // becomes -1 (white).
                                if (cellWidth < cellPicture.getWidth()) {
                                    int lastcolor = -1;
                                    org.apache.poi.ss.util.b range = this.viewModel.getRangeAt(ref);
                                    if (range != null) {
                                        // separators between the columns covered by the picture
                                        for (int i = 1; i < range.f() - range.b() + 1; ++i) {
                                            SheetCell theCell = this.viewModel.getSheetModel().getCell(ref.a(), ref.b() + i, false);
                                            if (theCell != null) {
                                                org.apache.poi.ssf.d bgColor = theCell.getEffectiveStyle();
                                                if (bgColor != null) {
                                                    org.apache.poi.ssf.g bgEntry = bgColor.getFillColor();
                                                    if (bgEntry != null) {
                                                        lastcolor = this.toArgb(bgEntry);
                                                    }
                                                }
                                            }
                                            if (lastcolor == 0) {
                                                lastcolor = -1;
                                            }
                                            int lineX = this.viewModel.getColumnStart(ref.b() + i) - x;
                                            canvas.drawLine(lineX - 1, this.cellBounds.top, lineX - 1, this.cellBounds.bottom, SheetCell.getFillPaint(lastcolor));
                                        }
                                    }
                                }
                                Rect rect2 = this.cellBounds;
                                this.pictureBounds.left = rect2.left;
                                this.pictureBounds.right = rect2.left + cellPicture.getWidth() + 1;
                                this.pictureBounds.top = rect2.top;
                                this.pictureBounds.bottom = rect2.top + cellPicture.getHeight() + 1;
                                // There are three cases. A picture at least as large as the cell
                                // and wider is clipped to a rect widened to the right. One that is
                                // as large but the same width is clipped to pictureBounds, with
                                // right + 1 and bottom - 1. One smaller than the cell in either
                                // dimension is drawn unclipped.
                                if (this.pictureBounds.width() >= rect2.width() && this.pictureBounds.height() >= rect2.height()) {
                                    if (this.pictureBounds.width() > rect2.width()) {
                                        Rect rect = this.clipBounds;
                                        this.computeCellRect(rect, ref, true, x, y);
                                        Picture pic = cellPicture;
                                        // Widens the clip rect one column at a time while the
                                        // neighbour is empty and not merged, and stops once the
                                        // total width exceeds the picture. For example, an
                                        // 80-pixel cell, a 200-pixel picture and 64-pixel columns
                                        // give 144, then 208, so two columns are added.
                                        if (pic != null && pic.getWidth() > rect.width()) {
                                            int picWidth = pic.getWidth();
                                            int row = ref.a();
                                            int column = ref.b() + 1;
                                            int newcellwidth = rect.width();
                                            // widen the clip over empty cells to the right
                                            while (true) {
                                                SheetCell rightCell = this.viewModel.getCellAt(row, column);
                                                if ((rightCell != null && rightCell.getDisplayText() != null && !rightCell.getDisplayText().equals(""))
                                                        || this.viewModel.isMergedAt(row, column)) {
                                                    break;
                                                }
                                                int columnWidth = this.viewModel.getSheetModel().getColumnWidthAt(column);
                                                // A negative column width ends the widening.
                                                if (columnWidth < 0) {
                                                    break;
                                                }
                                                rect.right += columnWidth;
                                                newcellwidth += columnWidth;
                                                if (newcellwidth > picWidth) {
                                                    break;
                                                }
                                                column++;
                                            }
                                        }
                                        // Saving and restoring keeps the clip from leaking into
                                        // later cells.
                                        int saveId = canvas.save();
                                        canvas.clipRect(this.clipBounds.left, this.clipBounds.top, this.clipBounds.right - 1, this.clipBounds.bottom - 1);
                                        canvas.drawPicture(cellPicture, this.pictureBounds);
                                        canvas.restoreToCount(saveId);
                                    } else {
                                        int left = this.pictureBounds.left;
                                        int top = this.pictureBounds.top;
                                        int right = this.pictureBounds.right + 1;
                                        int bottom = this.pictureBounds.bottom - 1;
                                        int saveId = canvas.save();
                                        canvas.clipRect(left, top, right, bottom);
                                        canvas.drawPicture(cellPicture, this.pictureBounds);
                                        canvas.restoreToCount(saveId);
                                    }
                                } else {
                                    canvas.drawPicture(cellPicture, this.pictureBounds);
                                }
                            }
                            paint.setColor(color);
                            paint.setStyle(style);
                        }
                        // For a merged anchor, borders are drawn around the region's outline, each
                        // edge cell using its own colors and styles; per-cell borders are then
                        // skipped. For an anchor at (2, 3) with h = 2 and w = 3: left borders at
                        // (2, 3) and (3, 3), right borders at (2, 5) and (3, 5), top borders along
                        // row 2 and bottom borders along row 3, columns 3 to 5.
                        if (this.viewModel.getSheetModel().isMergedAnchor(ref)) {
                            int anchorRow = ref.a();
                            int anchorColumn = ref.b();
                            int h = this.viewModel.getMergedHeight(anchorRow, anchorColumn);
                            int w = this.viewModel.getMergedWidth(anchorRow, anchorColumn);
                            org.apache.poi.ss.util.a tmpRef = new org.apache.poi.ss.util.a(0, 0, 0);
                            for (int i = 0; i < h; ++i) {
                                tmpRef.a(anchorRow + i);
                                tmpRef.b(anchorColumn);
                                tmpRef.c(ref.c());
                                SheetCell crf = this.viewModel.getCellForRef(tmpRef);
                                this.drawLeftBorder(canvas, tmpRef, crf.getBorderColors(), crf.getBorderStyles(), x, y);
                                tmpRef.a(anchorRow + i);
                                tmpRef.b(anchorColumn + w - 1);
                                tmpRef.c(ref.c());
                                crf = this.viewModel.getCellForRef(tmpRef);
                                this.drawRightBorder(canvas, tmpRef, crf.getBorderColors(), crf.getBorderStyles(), x, y);
                            }
                            for (int i = 0; i < w; ++i) {
                                tmpRef.a(anchorRow);
                                tmpRef.b(anchorColumn + i);
                                tmpRef.c(ref.c());
                                SheetCell crf = this.viewModel.getCellForRef(tmpRef);
                                this.drawTopBorder(canvas, tmpRef, crf.getBorderColors(), crf.getBorderStyles(), x, y);
                                tmpRef = new org.apache.poi.ss.util.a(anchorRow + h - 1, anchorColumn + i, ref.c());
                                crf = this.viewModel.getCellForRef(tmpRef);
                                this.drawBottomBorder(canvas, tmpRef, crf.getBorderColors(), crf.getBorderStyles(), x, y);
                            }
                            continue;
                        }
                        // Skips cells the controller reports as merged anchors, a separate check
                        // from the sheet model's isMergedAnchor above.
                        if (this.viewModel.isMergedAnchor(ref.a(), ref.b())) continue;
                        SheetCell cellFormat = this.viewModel.getCellForRef(ref);
                        if (cellFormat == null) continue;
                        org.apache.poi.ssf.d fill = cellFormat.getEffectiveStyle();
                        if (fill == null) continue;
                        // Border colors come from the style's f(), h(), g() and
                        // getBottomBorderColor() arrays, assigned to left, top, right and bottom
                        // as written here. Each array is read in ARGB order, and a null array
                        // means 0, no color.
                        int leftColor = 0;
                        short[] rgb = fill.f();
                        if (rgb != null) {
                            leftColor = Color.argb(rgb[0], rgb[1], rgb[2], rgb[3]);
                        }
                        int topColor = 0;
                        rgb = fill.h();
                        if (rgb != null) {
                            topColor = Color.argb(rgb[0], rgb[1], rgb[2], rgb[3]);
                        }
                        int rightColor = 0;
                        rgb = fill.g();
                        if (rgb != null) {
                            rightColor = Color.argb(rgb[0], rgb[1], rgb[2], rgb[3]);
                        }
                        int bottomColor = 0;
                        rgb = fill.getBottomBorderColor();
                        if (rgb != null) {
                            bottomColor = Color.argb(rgb[0], rgb[1], rgb[2], rgb[3]);
                        }
                        this.borderColors.setBottomBorderColor(bottomColor);
                        this.borderColors.setTopBorderColor(topColor);
                        this.borderColors.setLeftBorderColor(leftColor);
                        this.borderColors.setRightBorderColor(rightColor);
                        BorderColors borderColors = this.borderColors;
                        this.borderStyles.setLeftBorderStyle(fill.getBorderLeft());
                        this.borderStyles.setRightBorderStyle(fill.getBorderRight());
                        this.borderStyles.setTopBorderStyle(fill.i());
                        this.borderStyles.setBottomBorderStyle(fill.j());
                        BorderStyles borderStyles = this.borderStyles;
                        // Needs at least one side with both a nonzero style and a nonzero color.
                        // Once that holds, the side helpers test color or style per side, so other
                        // sides with only one of the two may still draw.
                        boolean hasBorders = borderStyles.getLeft() != 0 && borderColors.getLeft() != 0 || borderStyles.getTop() != 0 && borderColors.getTop() != 0 || borderStyles.getRight() != 0 && borderColors.getRight() != 0 || borderStyles.getBottom() != 0 && borderColors.getBottom() != 0;
                        if (!hasBorders) continue;
                        // Each helper recomputes cellBounds itself, so their order does not depend
                        // on a previous rect.
                        this.drawLeftBorder(canvas, ref, borderColors, borderStyles, x, y);
                        this.drawRightBorder(canvas, ref, borderColors, borderStyles, x, y);
                        this.drawTopBorder(canvas, ref, borderColors, borderStyles, x, y);
                        this.drawBottomBorder(canvas, ref, borderColors, borderStyles, x, y);
                    }
                }
            }

        /**
         * Must be called before any drawing method or before cell loads are reported.
         */
        public void setViewModel(QuicksheetController viewModel) {
            this.viewModel = viewModel;
        }

        /**
         * Setting a listener turns on load counting in onCellLoaded; with null, loads are ignored.
         */
        public void setListener(VisibleRectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCellLoaded(org.apache.poi.ss.util.a address) {
            if (listener != null) {
                // decrementAndGet is atomic, so exactly one call sees 0, even if loads are
                // reported from several threads.
                int remains = pendingCount.decrementAndGet();
                if (remains == 0) {
                    // The refresh is queued through the sheet view's post and carries the address
                    // of the cell whose load reached zero.
                    viewModel.getSheetView().post(new DelayedRefreshRunnable(SheetGridPainter.this, address));
                }
            }
        }

        /**
         * Runs only the picture, background and border pass with the default paint. It skips grid
         * lines, labels and the hidden-sheet check that drawGrid makes.
         */
        public void drawGridPaint(Canvas canvas, int firstRow, int firstColumn, int lastRow, int lastColumn, int sheet,
                int x, int y) {
            drawCellBackgrounds(canvas, defaultStrokePaint, firstRow, firstColumn, lastRow, lastColumn, sheet, x, y);
        }
    }
