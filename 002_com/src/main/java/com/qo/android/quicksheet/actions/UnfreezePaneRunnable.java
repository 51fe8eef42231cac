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
		// The sheet scrolls to the cell only when the cell is outside the visible range.
		if(!action.actionsFactory.getSheetController().getScrollManager().shouldRetain(new org.apache.poi.ss.util.a(row, column, action.sheetIndex))) {
        	action.actionsFactory.getSheetController().getScrollManager().scrollToCell(row, column);
        }

	}

}
