/*
 * Refreshes the sheet after a column fill is undone: reselects the column range when the sheet
 * state is not 4, clears cell views, redraws and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnsFillUndoTask implements Runnable {

    private ColumnsFillAction action;

    ColumnsFillUndoTask(ColumnsFillAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// make sure the column range is selected again
	if (action.actionsFactory.getSelection().getSheetState() != 4) {
	    action.actionsFactory.getSelection().setSelectionMode(4);
	    action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));
	}

	// Cell views are cleared whether or not the factory is enabled.
	action.actionsFactory.getSheetView().clearCellViews();

	action.actionsFactory.getSheetController().requestRedraw();
	action.done = true;
    }
}
