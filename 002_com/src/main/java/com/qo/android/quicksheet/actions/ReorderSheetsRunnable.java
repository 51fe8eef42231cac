/*
 * Runnable that moves a sheet from oldSheetIndex to newSheetIndex. When restored is set,
 * completion waits for the next refresh; otherwise it completes at once.
 */
package com.qo.android.quicksheet.actions;

final class ReorderSheetsRunnable implements Runnable {

	final ReorderSheetsAction action;
	
	ReorderSheetsRunnable (ReorderSheetsAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		ReorderSheetsAction.notifySheetMoved(action, action.oldSheetIndex, action.newSheetIndex);
		
		if (action.restored) {
			action.actionsFactory.getQuicksheet().addRefreshListener (new ReorderSheetsListener (this));
		} else {
			action.completed = true;
		}
		
		// restored is cleared on every run, so only the run that saw it set waits for a refresh.
		action.restored = false;
	}
}
