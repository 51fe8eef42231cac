/*
 * Paints the header strips and the freeze dividers of a frozen sheet onto a canvas. It uses the
 * sheet controller's grid view for clipping and its row and column header renderers for the
 * pixels. The pane model and both offsets are stored by setters and read on every draw.
 * setPaneModel must therefore run before any draw method, or the calls fail on a null model. The
 * offsets shift the header strips and divider lines by the header sizes.
 */
package com.qo.android.quicksheet.freezepane.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qo.android.quicksheet.ColumnHeaderRenderer;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.RowHeaderRenderer;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;

public final class CanvasDrawer {

    private final QuicksheetGridController sheetContext;
    private BaseFreezePane paneModel;
    private int leftOffset;
    private int topOffset;

    public CanvasDrawer(QuicksheetGridController sheetContext) {
        this.sheetContext = sheetContext;
    }

    public QuicksheetGridController getSheetContext() {
        return sheetContext;
    }

    /**
     * Takes top before left; FreezePaneLayout.setBounds passes its own arguments through in that
     * same order.
     */
    public void setOffsets(int top, int left) {
        leftOffset = left;
        topOffset = top;
    }

    public void drawTopFrame(Canvas canvas) {
        int dy = topOffset;
        // clipFromY returns a save count that restoreClipY needs at the end, so the clip is undone
        // before other drawing on this canvas.
        int saveCount = sheetContext.getGridView().clipFromY(canvas, dy);

        int top = paneModel.getVisibleBounds().top;
        int visibleHeight = paneModel.getVisibleBounds().bottom - top;

        RowHeaderRenderer renderer = (RowHeaderRenderer) sheetContext.getRowHeader().getRenderer();
        renderer.drawBackgroundRect(canvas, leftOffset, visibleHeight);
        renderer.drawRightBorder(canvas, leftOffset, visibleHeight);

        // Height gets one extra pixel, and the end argument is one past the model's last row; the
        // model's row offset is passed along with the range.
        renderer.drawRowLabels(canvas, leftOffset, visibleHeight + 1, paneModel.getFirstRow(), paneModel.getLastRow() + 1, paneModel.getRowOffset());
        sheetContext.getGridView().restoreClipY(canvas, dy, saveCount);
    }

    public void setPaneModel(BaseFreezePane paneModel) {
        this.paneModel = paneModel;
    }

    public void drawLeftFrame(Canvas canvas) {
        int dx = leftOffset;
        int saveCount = sheetContext.getGridView().clipFromX(canvas, dx);

        int left = paneModel.getVisibleBounds().left;
        int width = paneModel.getVisibleBounds().right - left;

        ColumnHeaderRenderer renderer = (ColumnHeaderRenderer) sheetContext.getColumnHeaderObject().getRenderer();
        renderer.drawBackground2(canvas, width, topOffset);
        renderer.drawBorders(canvas, width, topOffset);

        // Width gets an extra pixel, the same as the row labels. The labels run from the model's
        // first column to its last.
        renderer.drawColumns(canvas, width + 1, topOffset, paneModel.getFirstColumn(), paneModel.getLastColumn() + 1, paneModel.getColumnOffset());
        sheetContext.getGridView().restoreClipX(canvas, dx, saveCount);
    }

    public void drawDividers(Canvas canvas) {
        // Each divider is two pixels, with the grey line one pixel outside the black. For example,
        // right 100 and leftOffset 40 put black at x 138 to 139 and grey at x 139 to 140; bottom
        // 80 and topOffset 30 put black at y 108 and grey at y 109.
        Paint grey = new Paint();
        grey.setColor(Color.GRAY);

        Paint black = new Paint();
        black.setColor(Color.BLACK);

        // Draw vertical light divider
        canvas.drawLine(paneModel.getVisibleBounds().right + leftOffset - 1, paneModel.getVisibleBounds().top, paneModel.getVisibleBounds().right + leftOffset,
                    paneModel.getVisibleBounds().bottom - 1, grey);

        // Draw vertical darker divider
        canvas.drawLine(paneModel.getVisibleBounds().right + leftOffset - 2, paneModel.getVisibleBounds().top, paneModel.getVisibleBounds().right + leftOffset - 1,
                    paneModel.getVisibleBounds().bottom - 1, black);

        // Draw horizontal light divider
        canvas.drawLine(paneModel.getVisibleBounds().left, paneModel.getVisibleBounds().bottom + topOffset - 1, paneModel.getVisibleBounds().right,
                    paneModel.getVisibleBounds().bottom + topOffset - 1, grey);

        // Draw horizontal darker divider
        canvas.drawLine(paneModel.getVisibleBounds().left, paneModel.getVisibleBounds().bottom + topOffset - 2, paneModel.getVisibleBounds().right,
                    paneModel.getVisibleBounds().bottom + topOffset - 2, black);
    }
}
