package com.qo.android.quicksheet.freezepane.control;

import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * This class translate touch event on pane to {@link QuicksheetGridController}
 * 
 * 
 */
public final class PaneTouchTranslator {

    private final QuicksheetGridController gridController;

    /**
     * Constructs translator for touch pane layout
     */
    public PaneTouchTranslator(final QuicksheetGridController gridController) {
        this.gridController = gridController;
    }

    /**
     * Translates position of touch and sends the event to grid view
     */
    public void translateTouch(final View view, final MotionEvent motionEvent) {
        // A copy is made so the caller's event is not shifted.
        final MotionEvent translatedEvent = MotionEvent.obtain(motionEvent);
        // Pane coordinates leave out the headers, so the header width and height are added to map
        // into grid view coordinates.
        translatedEvent.offsetLocation(gridController.getRowHeaderWidth(), gridController.getColumnHeaderHeight());
        gridController.dispatchTouchWithOffsets(view, translatedEvent, gridController.getScrollManager().getScrollX(), gridController.getScrollManager()
                .getScrollY());
    }

    /**
     * Translates position of touch and sends the event to grid view with the given scroll position
     */
    public void translateTouchAt(final View view, final MotionEvent motionEvent, final int dx, final int dy) {
        final MotionEvent translatedEvent = MotionEvent.obtain(motionEvent);
        translatedEvent.offsetLocation(gridController.getRowHeaderWidth(), gridController.getColumnHeaderHeight());
        gridController.dispatchTouchWithOffsets(view, translatedEvent, dx, dy);
    }

    /**
     * Dispatches motion event to grid view
     */
    public boolean dispatchGenericMotion(final MotionEvent motionEvent) {
        // Passed on unchanged; no header offset is added here.
        return gridController.getGridView().dispatchGenericMotionEvent(motionEvent);
    }
}
