/*
 * Refreshes the sheet after a range's text format is redone: it clears caches and cell views,
 * posts a deferred update for the range, invalidates each listed cell, then refreshes scrolling
 * and redraws.
 */
package com.qo.android.quicksheet.actions;

import java.util.ArrayList;

/**
 * Cell formatting redo command.
 */
final class CellRangeTextFormatRedoTask implements Runnable {

    private CellRangeTextFormatAction action;
    /**
     * Raw list whose elements run() casts to org.apache.poi.ss.util.a; a null list throws in the
     * loop.
     */
    private ArrayList items;

    CellRangeTextFormatRedoTask(CellRangeTextFormatAction action, ArrayList items) {
	this.action = action;
	this.items = items;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetView().clearCellViews();
	action.actionsFactory.postDeferredUpdate(action.range, action.sheetIndex);
	// Each listed cell is invalidated after the deferred update is posted and before the layout
	// refresh and redraw.
	for (org.apache.poi.ss.util.a address : (ArrayList<org.apache.poi.ss.util.a>) items) {
	    action.actionsFactory.getSheetView().invalidateCell(address);
	}
	action.actionsFactory.getSheetController().refreshScrollLayout();
	action.actionsFactory.getSheetController().requestRedraw();
    }
}
