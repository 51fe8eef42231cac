/*
 * Refreshes the sheet after wrapping is undone on a cell range, making the same calls in the same
 * order as CellRangeWrapRedoTask and likewise setting mergeable to true.
 */
package com.qo.android.quicksheet.actions;

/**
 * Cell wrapping undo command.
 */
final class CellRangeWrapUndoTask implements Runnable {

    private CellRangeWrapAction action;

    CellRangeWrapUndoTask(CellRangeWrapAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetView().clearCellViews();
	action.actionsFactory.postDeferredUpdate(action.range, action.sheetIndex);
	action.actionsFactory.getSheetController().refreshScrollLayout();
	action.actionsFactory.getSheetController().requestRedraw();
	action.mergeable = true;
    }
}
