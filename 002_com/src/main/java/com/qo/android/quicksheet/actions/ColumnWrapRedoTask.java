/*
 * Refreshes the sheet after column wrapping is redone: clears caches and cell views, switches
 * selection to mode 4, reselects the action's range, refreshes the scroll layout and redraws.
 */
package com.qo.android.quicksheet.actions;

final class ColumnWrapRedoTask implements Runnable {

    private ColumnWrapAction action;

    ColumnWrapRedoTask(ColumnWrapAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// Caches are cleared before cell views, and both before the selection changes and the layout
	// refresh.
	action.actionsFactory.getSheetController().clearCaches();

	action.actionsFactory.getSheetView().clearCellViews();

	action.actionsFactory.getSelection().setSelectionMode(4);
	action.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(action.range));

	// The layout is refreshed before the redraw request.
	action.actionsFactory.getSheetController().refreshScrollLayout();
	action.actionsFactory.getSheetController().requestRedraw();
	// Unlike the other redo tasks, this one sets done to false.
	action.done = false;
    }
}
