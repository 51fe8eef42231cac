/*
 * Runs after an auto-fill is redone, reaching the sheet view and controller through the action's
 * actionsFactory to reset highlighted cells, clear caches, redraw and refresh the scroll layout.
 */
package com.qo.android.quicksheet.actions;

import java.util.HashSet;

/**
 * Refreshes the sheet after an auto-fill is redone.
 */
final class AutoFillRedoTask implements Runnable {

    private AutoFillAction action;

    AutoFillRedoTask(AutoFillAction action) {

	this.action = action;
    }

    @Override
    public void run() {
	// The cast gives null the static type HashSet, so the call resolves to the form taking a set;
	// caches are cleared before the redraw is requested.
	action.actionsFactory.getSheetView().setHighlightedCells((HashSet) null);
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetController().requestRedraw();
	action.actionsFactory.getSheetController().refreshScrollLayout();
    }
}
