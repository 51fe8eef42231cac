/*
 * Runs after an auto-fill is undone and makes the same four calls, in the same order, as
 * AutoFillRedoTask: reset highlighted cells to null, clear caches, request a redraw, refresh
 * scrolling.
 */
package com.qo.android.quicksheet.actions;

import java.util.HashSet;

/**
 * Refreshes the sheet after an auto-fill is undone.
 */
final class AutoFillUndoTask implements Runnable {

    private AutoFillAction action;

    AutoFillUndoTask(AutoFillAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetView().setHighlightedCells((HashSet) null);
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetController().requestRedraw();
	action.actionsFactory.getSheetController().refreshScrollLayout();
    }
}
