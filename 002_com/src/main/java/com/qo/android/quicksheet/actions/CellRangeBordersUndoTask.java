package com.qo.android.quicksheet.actions;

/**
 * Cell borders undo task
 */
final class CellRangeBordersUndoTask implements Runnable {

    private CellRangeBordersChangeAction action;

    CellRangeBordersUndoTask(CellRangeBordersChangeAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// The immediate refresh happens only when the changed sheet is the one shown. The deferred
	// update is posted either way.
	if (action.actionsFactory.getSheetController().getCellSelection().getSheetIndex() == action.sheetIndex) {
	    action.factory.getSheetController().requestRedraw();
	}

	action.factory.postDeferredUpdate(action.range, action.sheetIndex);
	action.executed = true;
    }
}
