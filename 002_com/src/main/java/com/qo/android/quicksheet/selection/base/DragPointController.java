/*
 * Owns every selection drag handle and places them whenever a range is selected. layoutPoints
 * turns the range into a screen rectangle, using cell and column/row start positions minus the
 * controller's width and height offsets, then re-adding them. Which handles are shown depends on
 * getSheetState(): in states 4 and 3 the side pairs are centred across the content and the others
 * hidden; otherwise the corner handles and an inset autofill handle are used. The last range is
 * remembered so reapply and refresh can redo the layout.
 */
package com.qo.android.quicksheet.selection.base;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.SelectionListener2;

import unnamed.DeviceUtils;

/**
 * Specifies initiations, positioning and display of drag points.
 */
public final class DragPointController implements SelectionListener2 {

    private final QuicksheetController controller;

    private DragPoint leftPoint;

    private DragPoint rightPoint;

    private DragPoint topPoint;

    private DragPoint bottomPoint;

    private DragPoint bottomRightPoint;

    private DragPoint topLeftPoint;

    private DragPoint autofillPoint;

    /**
     * Copy of the range last laid out; reapply reuses it, and clearSelectionAnchor resets it to a
     * fresh 0, 0, 0, 0, 0 range.
     */
    private org.apache.poi.ss.util.b lastRange = new org.apache.poi.ss.util.b(0, 0, 0, 0, 0);

    /**
     * Creates all drag points
     */
    public DragPointController(QuicksheetController controller) {

        this.controller = controller;

        Quicksheet hostView = controller.getSheetView().getQuicksheet();

        // ..create drag points

        leftPoint = new LeftDragPoint();

        rightPoint = new ColumnDirection();

        topPoint = new RowDirection();

        bottomPoint = new BottomDragPoint();

        bottomRightPoint = new SelectDragPoint(hostView);

        topLeftPoint = new ResizeHandle(hostView);

        autofillPoint = new AutofillDragPoint(hostView);
    }

    /**
     * Returns dp unchanged when there is no host view to supply display metrics.
     */
    protected int dpToPx(int dp) {

        if (controller.getHostView() == null) {

            return dp;
        }

        DisplayMetrics displayMetrics = controller.getHostView().getResources().getDisplayMetrics();

        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);

        return pixels;
    }

    public DragPoint getLeftPoint() {

        return leftPoint;
    }

    public DragPoint getRightPoint() {

        return rightPoint;
    }

    public DragPoint getTopPoint() {

        return topPoint;
    }

    public DragPoint getBottomPoint() {

        return bottomPoint;
    }

    public DragPoint getBottomRightPoint() {

        return bottomRightPoint;
    }

    public DragPoint getTopLeftPoint() {

        return topLeftPoint;
    }

    public DragPoint getAutofillPoint() {

        return autofillPoint;
    }

    public void refresh() {

        reapply();
    }

    /**
     * Changes drag point size
     *
     * @param width
     * @param height
     */
    public void setPointSize(int width, int height) {

        // Only the four edge handles are resized; the corner and autofill handles keep the sizes
        // set in their constructors.
        leftPoint.setWidth(width);
        rightPoint.setWidth(width);
        topPoint.setWidth(width);
        bottomPoint.setWidth(width);

        leftPoint.setHeight(height);
        rightPoint.setHeight(height);
        topPoint.setHeight(height);
        bottomPoint.setHeight(height);
    }

    @Override
    public void onRangeSelected(org.apache.poi.ss.util.b selection) {

        layoutPoints(selection);
    }

    /**
     * Intentionally empty: only range selections move the handles.
     */
    @Override
    public void onIndexSelected(int selection) {

    }

    /**
     * Applies last setting of drag points
     */
    public void reapply() {

        relayout(lastRange);
    }

    /**
     * Calculates new positions
     *
     * @param selection
     */
    public void layoutPoints(org.apache.poi.ss.util.b selection) {

        // Copied so that later changes to the caller's range do not alter what reapply lays out.
        lastRange = new org.apache.poi.ss.util.b(selection);

        int leftOffset = controller.getWidth();
        int topOffset = controller.getHeight();

        Rect selectionRect;

        int firstRow = selection.a();
        int firstColumn = selection.b();

        // A single cell takes its rectangle directly from getCellRect; larger ranges are
        // normalized and clamped before their edges are measured.
        if (selection.isSingleCell()) {

            selectionRect = controller.getCellRect(new org.apache.poi.ss.util.a(firstRow, firstColumn, selection.g()), true);

        } else {

            org.apache.poi.ss.util.b cellRange = selection.getNormalized().copy();

            // ..clamp range before calculating selection horizontal offset points in the case of
            // "out of range" selection

            cellRange = controller.clampRange(cellRange);

            int left = controller.getColumnStart(cellRange.b()) - leftOffset;

            int top = controller.getRowStart(cellRange.a()) - topOffset;

            // Right and bottom edges are the start positions of the column and row after the last
            // index, so the rectangle covers the whole last cell.
            int right = controller.getColumnStart(1 + cellRange.f()) - leftOffset;

            int bottom = controller.getRowStart(1 + cellRange.c()) - topOffset;

            // In these two states the rectangle is stretched across the full content height or
            // width on one axis.
            if (controller.getSheetModel().getSheetState() == 4) {

                top = 0;

                bottom = controller.getContentHeight();

            } else if (controller.getSheetModel().getSheetState() == 3) {

                left = 0;

                right = controller.getContentWidth();
            }

            selectionRect = new Rect(left, top, right, bottom);
        }

        // Re-adds the offsets subtracted above, so every handle position is in the same frame as
        // getCellRect results.
        selectionRect.offset(leftOffset, topOffset);

        // When DeviceUtils.isSupported() returns false, the autofill handle is hidden in every
        // state.
        boolean drawAutofill = DeviceUtils.isSupported();

        if (controller.getSheetModel().getSheetState() == 4) {

            // Centres the side handles vertically in the content, using the left handle's height
            // for both.
            int y = (controller.getContentHeight() - leftPoint.getHeight()) / 2;

            leftPoint.setX(selectionRect.left);

            leftPoint.setY(y);

            rightPoint.setX(selectionRect.right);

            rightPoint.setY(y);

            topPoint.hide();

            bottomPoint.hide();

            if (drawAutofill) {

                // ..draw autofill point

                autofillPoint.setX(selectionRect.right);

                // In this state the autofill handle sits at a fixed y of 20 on the right edge.
                autofillPoint.setY(20);

            } else {

                autofillPoint.hide();
            }

        } else if (controller.getSheetModel().getSheetState() == 3) {

            // Centres the top and bottom handles horizontally, using the left handle's width.
            int x = (controller.getContentWidth() - leftPoint.getWidth()) / 2;

            leftPoint.hide();

            rightPoint.hide();

            topPoint.setX(x);

            topPoint.setY(selectionRect.top);

            bottomPoint.setX(x);

            bottomPoint.setY(selectionRect.bottom);

            if (drawAutofill) {

                // ..draw autofill point

                autofillPoint.setX(20);

                int y = selectionRect.bottom;

                autofillPoint.setY(y);

            } else {

                autofillPoint.hide();
            }

        } else {

            topLeftPoint.setX(selectionRect.left);
            topLeftPoint.setY(selectionRect.top);

            bottomRightPoint.setX(selectionRect.right);
            bottomRightPoint.setY(selectionRect.bottom);

            // The autofill handle is kept at least 40 dp left of the bottom-right corner, so the
            // two handles do not overlap.
            int minimalDistanceBetweenAutofillAndOthers = dpToPx(40);

            // Example: 40 dp = 60 px and a 100 px wide selection give 100 < 120, so the gap
            // becomes 50 px.
            if (selectionRect.width() < minimalDistanceBetweenAutofillAndOthers * 2) {

                // ..take half of the rect width for cases when the whole selection is too small

                minimalDistanceBetweenAutofillAndOthers = selectionRect.width() / 2;
            }

            // Never go below half of each handle's width combined; with both handles 56 px wide, a
            // 50 px gap is raised to 56.
            int minimalDistance = autofillPoint.getWidth() / 2 + bottomRightPoint.getWidth() / 2;

            if (minimalDistanceBetweenAutofillAndOthers < minimalDistance) {

                minimalDistanceBetweenAutofillAndOthers = minimalDistance;
            }

            // X position of the autofill handle, measured back from the selection's right edge by
            // the final gap.
            int autofillLeft = selectionRect.right - minimalDistanceBetweenAutofillAndOthers;

            if (drawAutofill) {

                // ..draw autofill point

                autofillPoint.setX(autofillLeft);

                int y = selectionRect.bottom;

                autofillPoint.setY(y);

            } else {

                autofillPoint.hide();
            }
        }
    }

    /**
     * Applies new positioning for all drag points
     *
     * @param selection
     */
    public void relayout(org.apache.poi.ss.util.b selection) {

        layoutPoints(selection);
    }

    /**
     * Forgets the last laid out range, so that a later reapply does not bring back a cell of
     * another sheet.
     */
    public void clearSelectionAnchor() {

        lastRange = new org.apache.poi.ss.util.b(0, 0, 0, 0, 0);
    }
}
