package com.qo.android.quicksheet.freezepane.control;

import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * Class translate touch events from freeze panes to main grid
 * 
 */
public final class HeaderTouchTranslator {
    private final QuicksheetGridController gridController;

    /**
     * Creates translator to handle touch events
     */
    public HeaderTouchTranslator(final QuicksheetGridController gridController) {
        this.gridController = gridController;
    }

    /**
     * Translates the event to sheet grid and injects it; -1 means the current scroll position
     */
    public void translate(final View view, final MotionEvent event, final int scrollX, final int scrollY) {
        // -1 means "use the grid's current scroll position" for that axis.
        int translatedX = scrollX;
        if (translatedX == -1) {
            translatedX = gridController.getScrollManager().getScrollX();
        }
        int translatedY = scrollY;
        if (translatedY == -1) {
            translatedY = gridController.getScrollManager().getScrollY();
        }
        // Both values are resolved before dispatch, so the grid never receives -1.
        gridController.dispatchTouchWithOffsets(view, event, translatedX, translatedY);
    }
}
