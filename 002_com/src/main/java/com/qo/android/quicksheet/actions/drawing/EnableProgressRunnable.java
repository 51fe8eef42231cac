/*
 * Task posted to the grid view that re-enables the current selection after a resize step; it does
 * nothing without a selection.
 */
package com.qo.android.quicksheet.actions.drawing;

final class EnableProgressRunnable implements Runnable {

    private ResizeDrawingAction action;

    EnableProgressRunnable(ResizeDrawingAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	if (action.sheetView.getCurrentSelection() != null) {
	    action.sheetView.getCurrentSelection().setEnabled(true);
	}
    }
}
