package com.qo.android.quicksheet.actions;

/**
 * The redo version of the cell content change command.
 */
final class CellContentRedoTask implements Runnable {

    private CellContentChangeAction action;

    CellContentRedoTask(CellContentChangeAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();
	{
	    // Unlike undo, redo always posts the update.
	    org.apache.poi.ss.util.b selection = action.actionsFactory.getSelection().getMergedRange(action.cellAddress);

	    // fall back to a single-cell range when no range was found
	    if (selection == null) {
		// If the cell is not merged, a single-cell range is used so the deferred update still has
		// a target.
		selection = new org.apache.poi.ss.util.b(action.cellAddress.a(), action.cellAddress.b(), action.sheetIndex);
	    }

	    action.actionsFactory.postDeferredUpdate(selection, action.sheetIndex);
	}

	// The text put back changes the formulas that depend on the cell, as in CellContentUndoTask.
	action.actionsFactory.getSheetView().recalculateFrom(action.cellAddress.a(), action.cellAddress.b());

	action.actionsFactory.getSheetController().requestRedraw();

	action.actionsFactory.getSheetView().scrollToCell(action.cellAddress.a(), action.cellAddress.b());

	action.actionsFactory.getSheetView().updateFormulaBar();

	action.executed = true;
    }
}
