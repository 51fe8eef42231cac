/*
 * Draws the row header: background, right border, then each row from the first visible one down to
 * the row count. Every row gets an accessibility label, a top border and, if hidden, a shadow
 * line; rows taller than 2 pixels also get a highlight band when selected and a centered label.
 * During a resize it reads the owner's activeIndex and offsetFirst, so the dragged row and the
 * rows below it follow the finger.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qo.android.R.string;

import unnamed.CanvasLabelDrawer;

/**
 * the class is responsible for rendering row labels
 */
public final class RowHeaderRenderer extends HeaderRenderer {

    public RowHeaderRenderer(Context context, HeaderControl owner) {
        super(context, owner);
    }

    /**
     * fills the band of a selected row
     */
    private void drawRowBand(Canvas canvas, int width, int t, int b) {
        // Right and bottom edges are pulled in by 1 pixel so the band does not cover the border
        // lines.
        canvas.drawRect(0, t, width - 1, b - 1, getHighlightPaint());
    }

    @Override
    public void draw(Canvas canvas) {
        int width = owner.getHeaderWidth();
        int height = owner.getHeaderHeight();
        // The first row comes from the view height through getLineSize, and the last is the
        // row count.
        int t = owner.getLineSize(owner.getViewHeight());
        int b = owner.getSheetModel().getRowCount();
        drawBackgroundRect(canvas, width, height);
        drawRightBorder(canvas, width, height);
        drawRowLabels(canvas, width, height, t, b, owner.getViewHeight());
    }

    public void drawBackgroundRect(Canvas canvas, int i, int i2) {
        canvas.drawRect(0, 0, i, i2, getBackgroundPaint());
    }

    public void drawRowLabels(Canvas canvas, int i, int i2, int fromLine, int toLine, int scroll) {
        Paint textPaint;
        // Starts one before fromLine because each pass advances to line + 1.
        int line = fromLine - 1;
        String labelText;
        int tOffset;
        int bOffset;
        CanvasLabelDrawer labelDrawer = CanvasLabelDrawer.forCanvas(canvas);
        while (true) {
            int index = line + 1;
            // Row top and bottom in view coordinates; the loop ends once a top reaches the header
            // height or the index passes toLine.
            int t = 0 + (owner.getLineEnd(index) - scroll);
            int b = 0 + (owner.getLineEnd(index + 1) - scroll);
            if (t >= i2 || index > toLine) {
                return;
            }
            // While dragging, rows after the active one have their top moved and rows from the
            // active one on have their bottom moved: with active row 3 and offset 10, row 3 grows
            // by 10 and row 4 moves down 10.
            if (owner.isActive()) {
                int activeIndex = owner.getActiveIndex();
                int offsetFirst = owner.getOffsetFirst();
                if (activeIndex != -1 && index > activeIndex) {
                    t += offsetFirst;
                }
                activeIndex = owner.getActiveIndex();
                offsetFirst = owner.getOffsetFirst();
                if (activeIndex != -1 && index >= activeIndex) {
                    b += offsetFirst;
                }
            }
            tOffset = t;
            bOffset = b;
            if (labelDrawer != null) {
                labelDrawer.drawLabel(0, tOffset, i, bOffset, context.getString(string.accessibility_row_header, owner.getLabelText(index)));
            }
            // Border drawn one pixel above the row top.
            canvas.drawLine(0, tOffset - 1, i - 1, tOffset - 1, getBorderPaint());
            if (owner.getSheetModel().isRowHidden(index)) {
                // Hidden rows get a shadow line one pixel under the border.
                canvas.drawLine(0, tOffset - 1 + 1, i - 1, tOffset - 1 + 1, shadowPaint);
            }
            // At toLine only the border is drawn; no band or label follows.
            if (index == toLine) {
                break;
            }
            // Rows of 2 pixels or less get no band and no text.
            if (bOffset - tOffset > 2) {
                if (owner.isInMergedRange()) {
                    if (owner.getSelectionRect().containsRow(index)) {
                        drawRowBand(canvas, i, tOffset, bOffset);
                    }
                } else {
                    if (owner.isFilteredLine(index)) {
                        drawRowBand(canvas, i, tOffset, bOffset);
                    }
                }
                textPaint = getTextPaint(index);
                // Selected rows switch to the white selected paint instead of the color chosen by
                // getTextPaint.
                if (owner.isInMergedRange() && owner.getSelectionRect().containsRow(index) || owner.isFilteredLine(index)) {
                    textPaint = getSelectedTextPaint();
                }
                labelText = owner.getLabelText(index);
                // Centers the label horizontally: header width 40 and text width 12 give 14.
                int textWidth = (int) ((i - textPaint.measureText(labelText)) / 2F);
                int textHeight = (int) ((owner.getLabelSize() - (textPaint.descent() - textPaint.ascent())) / 2F);
                int sp = canvas.save();
                // Clipping to the row interior keeps the label off the borders of a short or
                // dragged row; the saved count restores the canvas afterwards.
                canvas.clipRect(0, tOffset + 1, i, bOffset - 1);
                canvas.drawText(labelText, textWidth, bOffset - textHeight + textPaint.ascent(), textPaint);
                canvas.restoreToCount(sp);
            }
            line = index;
        }
    }

    /**
     * defines whether the line is highlighted
     */
    @Override
    protected boolean isHighlighted(int i) {
        // Highlighted when a hidden row sits directly above or below.
        if (owner.getSheetModel().isRowHidden(i + 1) || owner.getSheetModel().isRowHidden(i - 1)) {
            return true;
        }
        return false;
    }

    public void drawRightBorder(Canvas canvas, int i, int i2) {
        // Drawn at width minus 1 so the line stays inside the header.
        canvas.drawLine(i - 1, 0, i - 1, i2, getBorderPaint());
    }

}
