/*
 * Refreshes the sheet after wrapping is redone on a cell range: clears caches and cell views,
 * posts a deferred update for the range, refreshes scrolling, redraws and sets mergeable.
 */
package com.qo.android.quicksheet.actions;

/**
 * Cell wrapping redo command.
 */
final class CellRangeWrapRedoTask implements Runnable {

    private CellRangeWrapAction action;

    CellRangeWrapRedoTask(CellRangeWrapAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetView().clearCellViews();
	action.actionsFactory.postDeferredUpdate(action.range, action.sheetIndex);
	action.actionsFactory.getSheetController().refreshScrollLayout();
	action.actionsFactory.getSheetController().requestRedraw();
	// Set to true after each run, whether redoing or undoing.
	action.mergeable = true;
    }
}
