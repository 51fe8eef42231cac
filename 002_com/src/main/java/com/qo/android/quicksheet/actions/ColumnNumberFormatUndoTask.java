/*
 * Refreshes the sheet after a column number format change is undone, following the same steps as
 * ColumnAlignmentUndoTask: conditional reselection, conditional clearing, redraw, done set to
 * true.
 */
package com.qo.android.quicksheet.actions;

final class ColumnNumberFormatUndoTask implements Runnable {

    private ColumnNumberFormatAction action;

    ColumnNumberFormatUndoTask(ColumnNumberFormatAction action) {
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
