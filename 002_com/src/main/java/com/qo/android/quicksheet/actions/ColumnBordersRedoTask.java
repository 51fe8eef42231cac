/*
 * Refreshes the sheet after a column borders change is redone: switches selection to mode 4,
 * reselects the action's range, clears cell views, redraws and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnBordersRedoTask implements Runnable {

    private ColumnBordersChangeAction action;

    ColumnBordersRedoTask(ColumnBordersChangeAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSelection().setSelectionMode(4);
	// Selection is updated before cell views are cleared, the reverse of the order in
	// ColumnAlignmentRedoTask.
	action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));

	action.actionsFactory.getSheetView().clearCellViews();

	action.actionsFactory.getSheetController().requestRedraw();
	action.done = true;
    }
}
