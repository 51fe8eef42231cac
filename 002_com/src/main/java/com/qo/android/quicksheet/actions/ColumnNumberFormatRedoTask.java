package com.qo.android.quicksheet.actions;

final class ColumnNumberFormatRedoTask implements Runnable {

    private ColumnNumberFormatAction action;

    ColumnNumberFormatRedoTask(ColumnNumberFormatAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// Formats are redrawn before the column range is reselected.
	action.actionsFactory.getSheetView().refreshNumberFormats();
	action.actionsFactory.getSheetView().getCellSelection().setMode(4);
	action.actionsFactory.getSheetView().getCellSelection().setRange(new org.apache.poi.ss.util.b(action.range));
	action.actionsFactory.getSheetController().refresh();
	action.executed = true;
    }
}
