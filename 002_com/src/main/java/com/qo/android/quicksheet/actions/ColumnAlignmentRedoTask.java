package com.qo.android.quicksheet.actions;

final class ColumnAlignmentRedoTask implements Runnable {

    private ColumnAlignmentAction action;

    ColumnAlignmentRedoTask(ColumnAlignmentAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// Redo always redraws alignment and then reselects the column range in mode 4.
	action.actionsFactory.getSheetView().clearCellViews();

	action.actionsFactory.getSheetController().getCellSelection().setMode(4);
	action.actionsFactory.getSheetController().getCellSelection().setRange(new org.apache.poi.ss.util.b(action.range));
	action.actionsFactory.getSheetController().requestRedraw();
	action.executed = true;
    }
}
