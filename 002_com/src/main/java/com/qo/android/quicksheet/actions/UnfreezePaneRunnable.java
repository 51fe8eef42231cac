package com.qo.android.quicksheet.actions;

/**
 * Passes the given cell to the scroll manager, unless the scroll manager already contains it.
 */
final class UnfreezePaneRunnable implements Runnable {
	
	private UnfreezePaneAction action;
    private int row;
    private int column;
	
	UnfreezePaneRunnable(UnfreezePaneAction action, int row, int column) {
		this.action = action;
        this.row = row;
        this.column = column;
	}
	
	@Override
	public void run() {
		// The scroll manager is asked about the cell only when it does not already contain it on
		// this sheet.
		if(!action.actionsFactory.getSheetController().getScrollManager().containsCell(new org.apache.poi.ss.util.a(row, column, action.sheetIndex))) {
        	action.actionsFactory.getSheetController().getScrollManager().isCellVisible(row, column);
        }

	}

}
