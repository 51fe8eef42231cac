/*
 * Refreshes the sheet after a column alignment change is undone, reselecting the column range only
 * when needed, then redrawing and marking the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnAlignmentUndoTask implements Runnable {

    private ColumnAlignmentAction action;

    ColumnAlignmentUndoTask(ColumnAlignmentAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// make sure the column range is selected again
	if (action.actionsFactory.getSelection().getSheetState() != 4) {
	    action.actionsFactory.getSelection().setSelectionMode(4);
	    action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));
	}

	// Cell views are cleared only when the factory reports it is not enabled; the redraw below
	// happens either way.
	if (!action.actionsFactory.isEnabled()) {
	    action.actionsFactory.getSheetView().clearCellViews();
	}

	action.actionsFactory.getSheetController().requestRedraw();
	action.done = true;
    }
}
