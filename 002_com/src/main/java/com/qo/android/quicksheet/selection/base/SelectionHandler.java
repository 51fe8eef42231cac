/*
 * Tracks the range last marked by a cut or copy, tells the grid to redraw, and announces the
 * action through accessibility. The owned painter calls back into getSelection and
 * getSelectionRect to draw the range. A later move clears the mark only if the last action was a
 * cut.
 */
package com.qo.android.quicksheet.selection.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.qo.android.R;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.copypaste.CopyPasteListener;

import unnamed.AccessibilityAnnouncer;

public final class SelectionHandler implements CopyPasteListener {

    private SelectionPainter painter;

    private QuicksheetController controller;

    /**
     * Null when nothing is marked; the painter draws only while this is non-null.
     */
    private org.apache.poi.ss.util.b selection;

    /**
     * Set by onCut and cleared by onCopy; onMove reads it to decide whether to drop the mark.
     */
    private boolean cutMode = false;

    /**
     * Action type passed to the latest onCut or onCopy, stored as given.
     */
    private int actionType;

    public SelectionHandler(final QuicksheetController pController, final Context pContext) {

        controller = pController;

        initPainter();
    }

    public int getActionType() {

        return actionType;
    }

    /**
     * Same geometry as the drag handle layout, but without the sheet-state stretching. Needs a
     * non-null selection.
     */
    public Rect getSelectionRect() {

        Rect selectionRect;

        int leftOffset = controller.getWidth();
        int topOffset = controller.getHeight();

        org.apache.poi.ss.util.b selection = getSelection();

        int firstRow = selection.a();
        int firstColumn = selection.b();

        if (selection.isSingleCell()) {

            selectionRect = controller.getCellRect(new org.apache.poi.ss.util.a(firstRow, firstColumn, selection.g()), true);

        } else {

            org.apache.poi.ss.util.b cellRange = selection.getNormalized().copy();

            // ..clamp range before calculating selection horizontal offset points in the case of
            // "out of range" selection

            cellRange = controller.clampRange(cellRange);

            // ..calculate coordinates

            int left = controller.getColumnStart(cellRange.b()) - leftOffset;

            int top = controller.getRowStart(cellRange.a()) - topOffset;

            int right = controller.getColumnStart(1 + cellRange.f()) - leftOffset;

            // Start of the next row and column, so the rectangle includes the last cell.
            int bottom = controller.getRowStart(1 + cellRange.c()) - topOffset;

            selectionRect = new Rect(left, top, right, bottom);

        }

        // Offsets subtracted above are added back, keeping both branches in one coordinate frame.
        selectionRect.offset(leftOffset, topOffset);

        return selectionRect;
    }

    public SelectionPainter getPainter() {

        return painter;
    }

    public org.apache.poi.ss.util.b getSelection() {

        return selection;
    }

    protected void initPainter() {

        painter = new SelectionPainter();

        painter.setHandler(this);
    }

    /**
     * Does nothing unless accessibility announcements are enabled for the grid view. The text is
     * the action word followed by the range, with each ":" replaced by " to ".
     */
    public void announceAction(final int pType, final org.apache.poi.ss.util.b pRange) {

        final View controlView = controller.getSheetView().getGridView();
        if (!AccessibilityAnnouncer.isEnabled(controlView))
            return;

        final StringBuilder actionText = new StringBuilder();

        // Types 1 to 4 are cut, copy, paste and select; any other type adds no action word.
        switch (pType) {
            case 1:
                actionText.append(controlView.getContext().getString(R.string.action_cut));
                break;
            case 2:
                actionText.append(controlView.getContext().getString(R.string.action_copy));
                break;
            case 3:
                actionText.append(controlView.getContext().getString(R.string.action_paste));
                break;
            case 4:
                actionText.append(controlView.getContext().getString(R.string.action_select));
                break;
            default:
                break;
        }

        actionText.append(" ").append(pRange.formatAsString().replaceAll(":", " to "));

        if (actionText.length() > 0) {
            AccessibilityAnnouncer.announce(controlView, actionText, AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
        }
    }

    /**
     * Stores the reference as given; onCut and onCopy pass copies, and null clears the mark.
     */
    public void setSelection(org.apache.poi.ss.util.b range) {

        selection = range;
    }

    /**
     * Marks a copy of the range and records cut mode, so a following move removes the mark.
     */
    @Override
    public void onCut(org.apache.poi.ss.util.b cellRangeAddress, int actionType) {

        cutMode = true;

        setSelection(new org.apache.poi.ss.util.b(cellRangeAddress));

        this.actionType = actionType;

        controller.refreshSheetView();

        announceAction(1, cellRangeAddress);
    }

    /**
     * After a copy the mark stays on the source; after a cut it is removed. The paste is announced
     * using the destination range either way.
     */
    @Override
    public void onMove(org.apache.poi.ss.util.b before, org.apache.poi.ss.util.b after) {

        if (cutMode) {

            setSelection(null);
        }

        announceAction(3, after);
    }

    /**
     * Removes the mark and redraws so the dashed outline disappears.
     */
    public void clear() {

        setSelection(null);

        controller.refreshSheetView();
    }

    @Override
    public void onCopy(org.apache.poi.ss.util.b cellRangeAddress, int actionType) {

        cutMode = false;

        setSelection(new org.apache.poi.ss.util.b(cellRangeAddress));

        this.actionType = actionType;

        controller.refreshSheetView();

        announceAction(2, cellRangeAddress);
    }
}
