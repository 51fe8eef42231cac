/*
 * Runnable that moves the sheet from newSheetIndex back to oldSheetIndex, the reverse of
 * ReorderSheetsRunnable, and marks the action completed at once.
 */
package com.qo.android.quicksheet.actions;

final class ReorderSheetsSwapRunnable implements Runnable {

	private ReorderSheetsAction action;
	
	ReorderSheetsSwapRunnable (ReorderSheetsAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		ReorderSheetsAction.notifySheetMoved(action, action.newSheetIndex, action.oldSheetIndex);
		action.completed = true;
	}
}
