/*
 * Draws the layers of one frozen pane onto a canvas. Grid lines, cell contents, overlays, header
 * labels and selection are delegated to the sheet controller's helpers, which receive the pane
 * model's row and column range and its offsets. Every draw method reads the model, so setPaneModel
 * must be called first. Border lines and the selection clip depend on whether the model is a row,
 * column or corner pane. The clipping layers restore the canvas afterwards, so their clip does not
 * carry into the next layer.
 */
package com.qo.android.quicksheet.freezepane.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.ColumnFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.CornerFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.RowFreezePane;

public final class PaneRenderer {

    private final QuicksheetGridController sheetContext;
    private BaseFreezePane paneModel;
    private final Paint highlightPaint;
    private final Paint fillPaint;
    private final Paint gridPaint;
    private final Paint borderPaint;

    public PaneRenderer(QuicksheetGridController sheetContext) {
        this.sheetContext = sheetContext;
        // Fixed colors set once: a white fill, grey for the light lines and black for the darker
        // lines.
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.GREEN);
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
    }

    public QuicksheetGridController getSheetContext() {
        return sheetContext;
    }

    /**
     * Any null argument yields false, so the widening that depends on this check never applies
     * without both a cell and a range.
     */
    private boolean isBeforeRowStart(org.apache.poi.ss.util.a currentAddress, org.apache.poi.ss.util.b selectedRange) {
        return selectedRange != null && currentAddress != null && (selectedRange.f() < currentAddress.b());
    }

    /**
     * Reads the active cell again from the document controller instead of taking it as an
     * argument; false when either value is null.
     */
    private boolean isInSelectedRow(org.apache.poi.ss.util.b selectedRange) {
        org.apache.poi.ss.util.a currentAddress = sheetContext.getDocumentController().getActiveCell();
        return selectedRange != null && currentAddress != null && selectedRange.b() == currentAddress.b();
    }

    private boolean isBeforeColumnStart(org.apache.poi.ss.util.a currentAddress, org.apache.poi.ss.util.b selectedRange) {
        return selectedRange != null && currentAddress != null && selectedRange.c() < currentAddress.a();
    }

    private boolean isInSelectedColumn(org.apache.poi.ss.util.b selectedRange) {
        org.apache.poi.ss.util.a currentAddress = sheetContext.getDocumentController().getActiveCell();
        return selectedRange != null && currentAddress != null && selectedRange.a() == currentAddress.a();
    }

    /**
     * The copy shares the sheet controller but starts without a pane model, so setPaneModel must
     * follow before any drawing.
     */
    public PaneRenderer copy() {
        return new PaneRenderer(sheetContext);
    }

    public void drawFill(Canvas canvas) {
        // Paints the visible bounds white as the base layer, so the layers drawn after it start on
        // a blank pane.
        canvas.drawRect(paneModel.getVisibleBounds(), fillPaint);
    }

    public void setPaneModel(BaseFreezePane paneModel) {
        this.paneModel = paneModel;
    }

    public void drawBackground(Canvas canvas) {
        // Grid lines are skipped when the current sheet hides them; the helper receives the first
        // row and column, then the last row and column, then the column and row offsets.
        if (sheetContext.getDocumentController().getCurrentSheet().isGridVisible()) {
            sheetContext.getScrollManager().getGestureHelper().drawGridLines(canvas, paneModel.getFirstRow(), paneModel.getFirstColumn(), paneModel.getLastRow(), paneModel.getLastColumn(),
                paneModel.getColumnOffset(), paneModel.getRowOffset());
        }
    }

    public void drawContent(Canvas canvas) {
        // Cell contents and the overlay below also receive the model's column span, which the
        // grid-line call does not.
        sheetContext.getScrollManager().getGestureHelper().drawCellContents(canvas, paneModel.getFirstRow(), paneModel.getFirstColumn(), paneModel.getLastRow(), paneModel.getLastColumn(),
                paneModel.getColumnSpan(), paneModel.getColumnOffset(), paneModel.getRowOffset());
    }

    public void drawOverlay(Canvas canvas) {
        sheetContext.getScrollManager().getGestureHelper().drawGridPaint(canvas, paneModel.getFirstRow(), paneModel.getFirstColumn(), paneModel.getLastRow(), paneModel.getLastColumn(),
                paneModel.getColumnSpan(), paneModel.getColumnOffset(), paneModel.getRowOffset());
    }

    public void drawBorders(Canvas canvas) {
        // The edge is two pixels, with a grey line one pixel in and a black line two pixels in. It
        // sits on the bottom for row panes, on the right for column panes and on both for corner
        // panes. For a row pane with bottom 80, grey is at y 79 and black at y 78. Any other model
        // type gets no border.
        if (paneModel instanceof RowFreezePane) {
            // Draw bottom light border
            canvas.drawLine(paneModel.getVisibleBounds().left, paneModel.getVisibleBounds().bottom - 1, paneModel.getVisibleBounds().right,
                paneModel.getVisibleBounds().bottom - 1, gridPaint);
            canvas.drawLine(paneModel.getVisibleBounds().left, paneModel.getVisibleBounds().bottom - 2, paneModel.getVisibleBounds().right,
                paneModel.getVisibleBounds().bottom - 2, borderPaint);
        }
        else if (paneModel instanceof ColumnFreezePane) {
            // Draw right light border
            canvas.drawLine(paneModel.getVisibleBounds().right - 1, paneModel.getVisibleBounds().top, paneModel.getVisibleBounds().right,
                paneModel.getVisibleBounds().bottom - 1, gridPaint);
            canvas.drawLine(paneModel.getVisibleBounds().right - 2, paneModel.getVisibleBounds().top, paneModel.getVisibleBounds().right - 1,
                paneModel.getVisibleBounds().bottom - 1, borderPaint);
        }
        else if (paneModel instanceof CornerFreezePane) {
            // Draw bottom light border
            canvas.drawLine(paneModel.getVisibleBounds().left, paneModel.getVisibleBounds().bottom - 1, paneModel.getVisibleBounds().right,
                paneModel.getVisibleBounds().bottom - 1, gridPaint);

            // Draw right light border
            canvas.drawLine(paneModel.getVisibleBounds().right - 1, paneModel.getVisibleBounds().top, paneModel.getVisibleBounds().right,
                paneModel.getVisibleBounds().bottom - 1, gridPaint);

            // Draw bottom darker border
            canvas.drawLine(paneModel.getVisibleBounds().left, paneModel.getVisibleBounds().bottom - 2, paneModel.getVisibleBounds().right,
                paneModel.getVisibleBounds().bottom - 2, borderPaint);

            // Draw right darker border
            canvas.drawLine(paneModel.getVisibleBounds().right - 2, paneModel.getVisibleBounds().top, paneModel.getVisibleBounds().right - 1,
                paneModel.getVisibleBounds().bottom - 1, borderPaint);
        }
    }

    public void drawHeaderLabels(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipRect(paneModel.getVisibleBounds());
        // Clipped to the visible bounds so the row header view's scrolled drawing cannot spill
        // outside the pane.
        sheetContext.getGridView().getRowHeaderView().drawScrolled(canvas, paneModel.getColumnOffset(), paneModel.getRowOffset());
        canvas.restoreToCount(saveCount);
    }

    public void drawSelectionHighlight(Canvas canvas) {
        // Starts true, so a case not narrowed below still draws the selection, clipped to the
        // rect.
        boolean shouldDraw = true;

        // A copy, so widening it below never changes the model's own bounds.
        Rect rect = new Rect(paneModel.getVisibleBounds());
        org.apache.poi.ss.util.a currentAddress = sheetContext.getDocumentController().getActiveCell();
        org.apache.poi.ss.util.b selectedRange = sheetContext.getDocumentController().getSelection();

        if (currentAddress != null && selectedRange != null) {
            // The scroll manager's width and height are compared with the pane's column and row
            // offsets to decide whether this pane shows the selection.
            int scrollColumn = sheetContext.getScrollManager().getWidth();
            int scrollRow = sheetContext.getScrollManager().getHeight();

            if (paneModel instanceof CornerFreezePane) {
                // When both checks hold, the clip grows 10 right and 10 down so the highlight can
                // reach past the pane edges.
                if (isBeforeColumnStart(currentAddress, selectedRange) && isBeforeRowStart(currentAddress, selectedRange)) {
                    rect.set(rect.left, rect.top, rect.right + 10, rect.bottom + 10);
                }
                else {
                    // When the range's b() and a() both equal the active cell's, drawing needs
                    // both scroll values to match this pane's offsets. Example: offsets 0 and 0
                    // with getHeight 0 and getWidth 3 give false, and nothing is drawn.
                    if (selectedRange.b() == currentAddress.b() && selectedRange.a() == currentAddress.a()) {
                        shouldDraw = scrollRow == paneModel.getRowOffset()
                            && scrollColumn == paneModel.getColumnOffset();
                    }
                    else {
                        if (isInSelectedColumn(selectedRange)) {
                            shouldDraw = scrollRow == paneModel.getRowOffset();
                        }

                        // Runs after the column check, so when both match, the result of this
                        // comparison is the one kept.
                        if (isInSelectedRow(selectedRange)) {
                            shouldDraw = scrollColumn == paneModel.getColumnOffset();
                        }
                    }
                }
            }

            if (paneModel instanceof RowFreezePane) {
                // Row panes widen only to the right, by 10; otherwise the column check can turn
                // drawing off.
                if (isBeforeColumnStart(currentAddress, selectedRange)) {
                    rect.set(rect.left, rect.top, rect.right + 10, rect.bottom);
                }
                else {
                    if (isInSelectedColumn(selectedRange)) {
                        shouldDraw = scrollRow == paneModel.getRowOffset();
                    }
                }
            }

            if (paneModel instanceof ColumnFreezePane) {
                // Column panes widen only downward, by 10; otherwise the row check can turn
                // drawing off.
                if (isBeforeRowStart(currentAddress, selectedRange)) {
                    rect.set(rect.left, rect.top, rect.right, rect.bottom + 10);
                }
                else {
                    if (isInSelectedRow(selectedRange)) {
                        shouldDraw = scrollColumn == paneModel.getColumnOffset();
                    }
                }
            }

            if (shouldDraw) {
                // The clip is restored right after, so the enlarged rect does not affect later
                // drawing.
                int save = canvas.save();
                canvas.clipRect(rect);
                sheetContext.getCurrentSelection().getScrollController().drawSelection(canvas, paneModel.getColumnOffset(), paneModel.getRowOffset());
                canvas.restoreToCount(save);
            }
        }
    }

    public void drawSplitMarkers(Canvas canvas) {
        // Drawn only while the sheet controller reports the header active.
        if (sheetContext.isHeaderActive()) {
            int save = canvas.save();
            canvas.clipRect(paneModel.getVisibleBounds());
            sheetContext.getGridView().getOverlayRenderer().drawSelection(canvas, paneModel.getColumnOffset(), paneModel.getRowOffset());
            canvas.restoreToCount(save);
        }
    }

    public void drawForeground(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipRect(paneModel.getVisibleBounds());
        sheetContext.getGridView().drawSelectionOverlay(canvas, paneModel.getColumnOffset(), paneModel.getRowOffset());
        canvas.restoreToCount(saveCount);
    }
}
