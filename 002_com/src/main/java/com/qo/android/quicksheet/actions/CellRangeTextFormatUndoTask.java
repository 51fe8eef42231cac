/*
 * Refreshes the sheet after a range's text format is undone, with the same steps as
 * CellRangeTextFormatRedoTask except that the scroll layout is refreshed before the listed cells
 * are invalidated rather than after.
 */
package com.qo.android.quicksheet.actions;

import java.util.ArrayList;

/**
 * Cell formatting undo command.
 */
final class CellRangeTextFormatUndoTask implements Runnable {

    private CellRangeTextFormatAction action;
    /**
     * Raw list whose elements run() casts to org.apache.poi.ss.util.a; a null list throws in the
     * loop.
     */
    private ArrayList items;

    CellRangeTextFormatUndoTask(CellRangeTextFormatAction action, ArrayList items) {
	this.action = action;
	this.items = items;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetView().clearCellViews();
	action.actionsFactory.postDeferredUpdate(action.range, action.sheetIndex);
	action.actionsFactory.getSheetController().refreshScrollLayout();
	for (org.apache.poi.ss.util.a address : (ArrayList<org.apache.poi.ss.util.a>) items) {
	    action.actionsFactory.getSheetView().invalidateCell(address);
	}

	action.actionsFactory.getSheetController().requestRedraw();
    }
}
