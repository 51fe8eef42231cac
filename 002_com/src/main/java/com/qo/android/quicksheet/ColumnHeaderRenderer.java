/*
 * Paints the column header strip. It fills the background, draws the border lines, then walks from
 * the first visible column to the right edge of the view. For each column it draws a separator, an
 * accessibility label, an optional highlight fill and a centred label. All geometry, selection and
 * drag state is read from the owning HeaderControl. While a resize drag is active, columns from
 * the drag's focus index onward have their right edge moved by the owner's drag offset, so the
 * header shows the new width before the resize is committed.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qo.android.R;

import unnamed.CanvasLabelDrawer;

public final class ColumnHeaderRenderer extends HeaderRenderer {

    public ColumnHeaderRenderer(Context context, HeaderControl header) {
        super(context, header);
    }

    /**
     * The fill starts at leftEdge or later and is inset one pixel from the top, bottom and right.
     * This keeps the border lines drawn elsewhere visible around the highlight.
     */
    private void fillCellRect(Canvas canvas, int labelSize, int leftEdge, int start, int end) {
        canvas.drawRect(Math.max(start, leftEdge), 1.0F, end - 1, labelSize - 1, getHighlightPaint());
    }

    @Override
    public void draw(Canvas canvas) {
        int viewWidth = owner.getHeaderWidth();
        int labelSize = owner.getHeaderHeight();
        int viewHeight = owner.getViewWidth();
        int scrollPosition = owner.getLineOffset(viewHeight);
        int lastPosition = owner.getSheetModel().getColumnCount();

        drawBackground2(canvas, viewWidth, labelSize);
        
        drawBorders(canvas, viewWidth, labelSize);

        drawColumns(canvas, viewWidth, labelSize, scrollPosition, lastPosition, owner.getViewWidth());
    }

    public void drawBackground2(Canvas canvas, int viewWidth, int labelSize) {
        canvas.drawRect(0, 0, viewWidth, labelSize, getBackgroundPaint());
    }

    /**
     * Screen x for a column is its cell index, minus the value passed as viewHeight, plus
     * getComputedWidth(). For example, a cell index of 500 with an offset of 450 and a computed
     * width of 40 gives x = 90. The loop stops at the view's right edge or after lastPosition.
     */
    public void drawColumns(Canvas canvas, int viewWidth, int labelSize, int scrollPosition, int lastPosition, int viewHeight) {
        int currentIndex = scrollPosition;
        int start = owner.getCellIndex(currentIndex) - viewHeight + owner.getComputedWidth();
        int end = owner.getCellIndex(currentIndex + 1) - viewHeight + owner.getComputedWidth();

        CanvasLabelDrawer drawer = CanvasLabelDrawer.forCanvas(canvas);
        while ((start < viewWidth) && (currentIndex <= lastPosition)) {

            if (owner.isActive()) {
                int pivot = owner.getFocusIndex();
                int second = owner.getOffsetSecond();
                // Every column at or after the dragged one gets the extra offset added to its end,
                // so only the dragged column appears to change width.
                if (pivot != -1 && currentIndex >= pivot) {
                    end += second;
                }
            }

            if (drawer != null) {
                drawer.drawLabel(
                    start,
                    0,
                    end,
                    labelSize,
                    context.getString(R.string.accessibility_column_header, owner.getLabelText(currentIndex)));
            }

            // The separator is never placed left of the first-column border that drawBorders puts
            // at getComputedWidth() - 1.
            int edgePosition = Math.max(start - 1, -1 + owner.getComputedWidth());
            canvas.drawLine(edgePosition, 0.f, edgePosition, labelSize - 1, getBorderPaint());
            if (owner.getSheetModel().isColumnHidden(currentIndex)) {
                canvas.drawLine(edgePosition + 1, 0.f, edgePosition + 1, labelSize - 1, shadowPaint);
            }

            if (currentIndex == lastPosition) {
                break;
            } else if ((end - start) <= (2)) { // Columns too narrow for a label are skipped.
                currentIndex++;
                end = owner.getCellIndex(currentIndex + 1) - viewHeight + owner.getComputedWidth();
                continue;
            }

            if (owner.isInMergedRange()) {
                if (owner.getSelectionRect().contains(currentIndex)) {
                    fillCellRect(canvas, labelSize, owner.getComputedWidth(), start, end);
                }
            } else if (owner.isHiddenLine(currentIndex)) {
                fillCellRect(canvas, labelSize, owner.getComputedWidth(), start, end);
            }

            int showHighLighter = owner.getComputedWidth();
            String text = owner.getLabelText(currentIndex);
            Paint textPaint = getTextPaint(currentIndex);
            if ((owner.isInMergedRange() && owner.getSelectionRect().contains(currentIndex)) ||
                owner.isHiddenLine(currentIndex)) {
                textPaint = getSelectedTextPaint();
            }
            int textWidth = end - start;
            float txtWidth = textPaint.measureText(text);
            // Centring example: a 60 px column with 20 px of text gives dx = 20. With a label
            // height of 30, ascent -12 and descent 4, dy = (30 - 16) / 2 + 12 = 19 is the
            // baseline.
            int dx = (int) ((textWidth - txtWidth) / 2);
            int dy = (int) ((labelSize - (textPaint.descent() - textPaint.ascent())) / 2 - textPaint.ascent());
            // Draw the text
            int saveCount = canvas.save();
            // The clip keeps text inside the column's borders and never left of
            // getComputedWidth(). A column scrolled partly past that line cannot paint over the
            // leading header area.
            canvas.clipRect(Math.max(showHighLighter, start + 1), 0, Math.max(showHighLighter, end - 1), labelSize - 1);
            canvas.drawText(text, start + dx, dy, textPaint);
            canvas.restoreToCount(saveCount);

            currentIndex++;
            start = end;
            end = owner.getCellIndex(currentIndex + 1) - viewHeight + owner.getComputedWidth();
        } 
    }

    @Override
    protected boolean isHighlighted(int index) {
        // A column counts as highlighted when a neighbour on either side is hidden.
        if (owner.getSheetModel().isColumnHidden(index + 1) || owner.getSheetModel().isColumnHidden(index - 1)) {
            return true;
        }
        return false;
    }

    public void drawBorders(Canvas canvas, int viewWidth, int labelSize) {
        int showHighLighter = owner.getComputedWidth();

        // Draw top border
        canvas.drawLine(0, 0, viewWidth, 0, getBorderPaint());

        // Draw bottom border
        canvas.drawLine(0, labelSize - 1, viewWidth, labelSize - 1, getBorderPaint());

        // Draw first column border
        canvas.drawLine(showHighLighter - 1, 0, showHighLighter - 1, labelSize - 1, getBorderPaint());
    }
}
