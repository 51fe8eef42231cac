/*
 * Base for undoable drawing actions. After a change, it brings the affected drawing back into view
 * and refreshes it. Subclasses fill in sheetView, workbook, sheetIndex, drawingType and
 * drawingKey. They then call applyChange or revertChange. These either switch to the drawing's
 * sheet through a posted runnable and a recalc listener, or compute the drawing's on-screen
 * rectangle and decide between a queued redraw and re-entering edit mode with a scroll. Only
 * drawingType 1, charts, has bounds and descriptions. For other types, computeBounds and
 * describeChange return null.
 */
package com.qo.android.quicksheet.actions.drawing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.qo.android.R;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.chart.dialog.ChartCatalog;
import com.qo.android.quicksheet.chart.dialog.ChartGridItem;
import com.qo.android.quicksheet.chart.util.ChartBoundsUtil;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.drawing.util.AnchorUtils;
import com.qo.android.quicksheet.utils.AccessibilityStrings;
import com.qo.android.quicksheet.utils.IntPair;

public abstract class BaseDrawingAction {

    /**
     * Subclasses compare this key with a chart's hashCode and write it to JSON.
     */
    protected int drawingKey;
    protected int sheetIndex;

    /** the type of the drawing */
    protected int drawingType;

    /**
     * applyChange works from this index, whereas revertChange uses drawingKey.
     */
    protected transient int drawingIndex;

    protected transient QuicksheetGridController sheetView;
    protected transient SheetManager workbook;

    /**
     * Posting defers the sheet switch until the current call has returned.
     */
    private void queueRefresh(int sheet) {
        sheetView.post(new SetIndexRunnable(BaseDrawingAction.this, sheet));
    }

    protected BaseDrawingAction() {
    }

    /**
     * Converts sheet coordinates to view coordinates by subtracting the scroll offsets. For
     * example, topLeft x 500 with scrollX 200 gives a left edge of 300. The bottom-right corner
     * comes from AnchorUtils for the same sheet, type and key.
     */
    protected DrawingBounds buildDrawingObject(CellPosition topLeft, int key) {
        CellPosition bottomRight;
        final int xOffset = sheetView.getScrollManager().getScrollX();
        final int yOffset = sheetView.getScrollManager().getScrollY();

        bottomRight = AnchorUtils.createPosition(workbook, sheetIndex, drawingType, key);

        final int left = topLeft.getX() - xOffset;
        final int top = topLeft.getY() - yOffset;
        final int right = bottomRight.getX() - xOffset;
        final int bottom = bottomRight.getY() - yOffset;
        final Rect rect = new Rect(left, top, right, bottom);
        return new DrawingBounds(drawingType, key, rect, sheetIndex);
    }

    /**
     * Returns the chart drawing's position for type 1 and null for every other type.
     */
    protected CellPosition computeBounds(int key) {
        CellPosition dims = null;
        switch (drawingType) {
            case 1:
                dims = ChartBoundsUtil.getChartDrawing(workbook, sheetIndex, key);
                break;
            default:
                break;
        }
        return dims;
    }

    /**
     * The drawingKey argument is used as a ChartCatalog id. type 1 gives the "chart type changed
     * to" text followed by the chart text. type 2 gives the item name, the chart text, then
     * inserted wording when action is 2 and deleted wording otherwise. The result is null when the
     * catalog has no item, or for other types.
     */
    protected String describeChange(int drawingKey, int action, int type) {
        String description = null;
        switch (drawingType) {
            case 1:
                final Context context = sheetView.getGridView().getContext();
                final ChartCatalog catalog = ChartCatalog.getInstance(context);
                final ChartGridItem item = catalog.getChart(drawingKey);
                if (item != null) {
                    switch (type) {
                        case 1: // action Changed Type
                            final Resources resources = sheetView.getGridView().getResources();
                            final String chartName = item.toString();
                            final AccessibilityStrings rb = new AccessibilityStrings(resources);
                            description = rb.resources.getString(R.string.accessibility_chart_type_changed_to, chartName);
                            description = description + " " + AccessibilityStrings.getChartText(rb);
                            break;
                        case 2:
                            final Resources resources1 = sheetView.getGridView().getResources();
                            final String itemName = item.toString();
                            final AccessibilityStrings strings = new AccessibilityStrings(resources1);
                            description = itemName + " " + AccessibilityStrings.getChartText(strings) + " "
                                    + (action == 2 ? AccessibilityStrings.getInsertedActionText(strings)
                                            : AccessibilityStrings.getSelectionDeletedText(strings));
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return description;
    }

    /**
     * Returns at once while the selection is locked. Editing starts only when the drawing
     * controller says the bounds fit, but the scroll to the origin is posted either way.
     */
    protected void refreshDrawing(int chartKey) {
        if (ActionsFactory.getInstance().getSelection().isLocked()) {
            return;
        }
        CellPosition origin = computeBounds(chartKey);
        DrawingBounds bounds = buildDrawingObject(origin, chartKey);
        if (sheetView.getDrawingController().canFit(bounds)) {
            sheetView.getDrawingController().startEditing(bounds);
        }
        sheetView.getGridView().post(new ScrollToRunnable(BaseDrawingAction.this, origin));
    }

    /**
     * A false argument falls straight through and is returned unchanged. A true argument is
     * returned on every path, even when the selection is locked and nothing is refreshed.
     */
    protected boolean applyChange(boolean shouldChange) {
        if (shouldChange) {
            if (ActionsFactory.getInstance().getSelection().isLocked()) {
                return shouldChange;
            }
            // When the drawing is on another sheet, the refresh is left to the PreviousKeyCallback
            // listener and the queued sheet switch, instead of being done here.
            if (workbook.getActiveSheet() != sheetIndex) {
                sheetView.getQuicksheet().setRecalcListener(new PreviousKeyCallback(BaseDrawingAction.this));
                queueRefresh(sheetIndex);
                return shouldChange;
            }
            int drawingKey = drawingIndex;
            // The viewport is taken as the visible view size in view coordinates, starting at 0,0.
            Rect screenRect = new Rect(0, 0, sheetView.getScrollManager().getViewWidth(), sheetView.getScrollManager().getViewHeight());
            CellPosition position = computeBounds(drawingKey);
            CellPosition pastedPosition = AnchorUtils.createPosition(workbook, sheetIndex, drawingType, drawingKey);
            IntPair point = new IntPair(pastedPosition.getX(), pastedPosition.getY());
            int offsetX = 0;
            int offsetY = 0;
            // Both freeze-pane offsets are read at the bottom-right point, and they are used only
            // when a freeze-pane controller exists.
            if (sheetView.getFreezePaneController() != null) {
                offsetX = sheetView.getFreezePaneController().getScrollXAt(point);
                offsetY = sheetView.getFreezePaneController().getScrollYAt(point);
            }
            Rect chartRect = new Rect(position.getX() - offsetX, position.getY() - offsetY, pastedPosition.getX() - offsetX, pastedPosition.getY()
                    - offsetY);
            // Rect.intersect returns whether the two rectangles overlap and shrinks screenRect to
            // the overlap. screenRect is not read again afterwards.
            boolean intersects = screenRect.intersect(chartRect);
            // A visible drawing only needs a queued redraw. An off-screen one goes through
            // refreshDrawing, which scrolls to it.
            if (intersects) {
                queueInvalidate(drawingIndex);
            } else {
                refreshDrawing(drawingIndex);
            }
        }
        return shouldChange;
    }

    /**
     * Posts the AddDrawingRunnable rather than running it, so it runs on the view's queue. Does
     * nothing while the selection is locked.
     */
    protected void queueInvalidate(int drawingKey) {
        if (ActionsFactory.getInstance().getSelection().isLocked()) {
            return;
        }
        CellPosition origin = computeBounds(drawingKey);
        sheetView.post(new AddDrawingRunnable(BaseDrawingAction.this, origin, drawingKey));
    }

    /**
     * Unlike applyChange, this does not check the lock before switching sheets. It uses
     * DrawingKeyCallback and drawingKey, and always calls refreshDrawing when the drawing is on
     * the active sheet.
     */
    protected boolean revertChange(boolean shouldChange) {
        if (shouldChange) {
            if (workbook.getActiveSheet() != sheetIndex) {
                sheetView.getQuicksheet().setRecalcListener(new DrawingKeyCallback(BaseDrawingAction.this));
                queueRefresh(sheetIndex);
                return shouldChange;
            }
            refreshDrawing(drawingKey);
        }
        return shouldChange;
    }

}
