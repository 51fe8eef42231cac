/*
 * Refreshes the sheet after a column alignment change is redone: clears cell views, switches
 * selection to mode 4, reselects the action's range, redraws and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnAlignmentRedoTask implements Runnable {

    private ColumnAlignmentAction action;

    ColumnAlignmentRedoTask(ColumnAlignmentAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetView().clearCellViews();

	// The mode is set before updateSelection receives a new range object built from the action's
	// range.
	action.actionsFactory.getSelection().setSelectionMode(4);
	action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));
	action.actionsFactory.getSheetController().requestRedraw();
	action.done = true;
    }
}
