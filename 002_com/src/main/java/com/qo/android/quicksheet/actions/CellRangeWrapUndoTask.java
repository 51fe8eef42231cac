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
	action.actionsFactory.getSheetView().refreshWrapping();
	action.actionsFactory.postDeferredUpdate(action.range, action.sheetIndex);
	action.actionsFactory.getSheetController().relayout();
	action.actionsFactory.getSheetController().refresh();
	// After undo the action is marked mergeable again.
	action.mergeable = true;
    }
}
