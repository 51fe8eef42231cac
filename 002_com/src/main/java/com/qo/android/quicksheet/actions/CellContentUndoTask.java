/*
 * Refreshes the sheet after a cell's content change is undone: it clears caches, may post a
 * deferred update for the cell's merged range or single cell, recalculates from the cell, redraws,
 * scrolls to the cell, updates the formula bar and marks the action executed.
 */
package com.qo.android.quicksheet.actions;

/**
 * The undo version of the cell content change command.
 */
final class CellContentUndoTask implements Runnable {

    private CellContentChangeAction action;

    CellContentUndoTask(CellContentChangeAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();

	// The update is posted only when active is false; active is then reset to false, so the next
	// run posts unless other code sets it again.
	if (!action.active) {
	    org.apache.poi.ss.util.b selection = action.actionsFactory.getSelection().getMergedRange(action.cellAddress);

	    // fall back to a single-cell range when no range was found
	    if (selection == null) {
		selection = new org.apache.poi.ss.util.b(action.cellAddress.a(), action.cellAddress.b(), action.sheetIndex);
	    }

	    action.actionsFactory.postDeferredUpdate(selection, action.sheetIndex);
	}
	action.active = false;

	action.actionsFactory.getSheetView().recalculateFrom(action.cellAddress.a(), action.cellAddress.b());

	action.actionsFactory.getSheetController().requestRedraw();

	action.actionsFactory.getSheetView().scrollToCell(action.cellAddress.a(), action.cellAddress.b());

	action.actionsFactory.getSheetView().updateFormulaBar();

	// Set on each run, whichever branch was taken above.
	action.executed = true;
    }
}
