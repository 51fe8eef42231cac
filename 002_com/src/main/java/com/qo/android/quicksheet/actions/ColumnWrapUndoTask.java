/*
 * Refreshes the sheet after column wrapping is undone: clears caches, reselects the column range
 * when the sheet state is not 4, and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnWrapUndoTask implements Runnable {

    private ColumnWrapAction action;

    ColumnWrapUndoTask(ColumnWrapAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();
	// make sure the column range is selected again
	if (action.actionsFactory.getSelection().getSheetState() != 4) {
	    action.actionsFactory.getSelection().setSelectionMode(4);
	    action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));
	}
	// Clearing views, refreshing the layout and redrawing all happen only when the factory is not
	// enabled; when it is enabled, this task requests no redraw.
	if (!action.actionsFactory.isEnabled()) {
	    action.actionsFactory.getSheetView().clearCellViews();
	    action.actionsFactory.getSheetController().refreshScrollLayout();
	    action.actionsFactory.getSheetController().requestRedraw();
	}
	// Set to true in both branches, unlike ColumnWrapRedoTask.
	action.done = true;
    }
}
