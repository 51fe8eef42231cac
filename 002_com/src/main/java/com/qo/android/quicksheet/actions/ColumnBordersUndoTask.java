/*
 * Refreshes the sheet after a column borders change is undone, reselecting the column range only
 * when the sheet state is not already 4.
 */
package com.qo.android.quicksheet.actions;

final class ColumnBordersUndoTask implements Runnable {

    private ColumnBordersChangeAction action;

    ColumnBordersUndoTask(ColumnBordersChangeAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// make sure the column range is selected again
	if (action.actionsFactory.getSelection().getSheetState() != 4) {
	    action.actionsFactory.getSelection().setSelectionMode(4);
	    action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));
	}

	// Unlike ColumnAlignmentUndoTask, cell views are cleared whether or not the factory is
	// enabled.
	action.actionsFactory.getSheetView().clearCellViews();

	action.actionsFactory.getSheetController().requestRedraw();
	action.done = true;
    }
}
