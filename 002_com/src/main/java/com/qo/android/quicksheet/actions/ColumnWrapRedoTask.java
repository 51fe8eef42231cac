package com.qo.android.quicksheet.actions;

final class ColumnWrapRedoTask implements Runnable {

    private ColumnWrapAction action;

    ColumnWrapRedoTask(ColumnWrapAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	action.actionsFactory.getSheetController().clearCaches();

	action.actionsFactory.getSheetView().refreshWrapping();

	action.actionsFactory.getSheetView().getCellSelection().setMode(4);
	action.actionsFactory.getSheetView().getCellSelection().setRange(new org.apache.poi.ss.util.b(action.range));

	action.actionsFactory.getSheetController().relayout();
	action.actionsFactory.getSheetController().refresh();
	// Unlike the other redo tasks, this one sets executed to false.
	action.executed = false;
    }
}
