/*
 * Refreshes the sheet after a column number format change is redone: clears cell views, switches
 * selection to mode 4, reselects the action's range, redraws and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnNumberFormatRedoTask implements Runnable {

    private ColumnNumberFormatAction action;

    ColumnNumberFormatRedoTask(ColumnNumberFormatAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetView().clearCellViews();
	action.actionsFactory.getSelection().setSelectionMode(4);
	// A new range object is built from the action's range for the selection.
	action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));
	action.actionsFactory.getSheetController().requestRedraw();
	action.done = true;
    }
}
