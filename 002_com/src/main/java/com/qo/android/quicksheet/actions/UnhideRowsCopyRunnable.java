package com.qo.android.quicksheet.actions;

/**
 * Resets and redraws the sheet view for the unhide rows action
 */

final class UnhideRowsCopyRunnable implements Runnable {
	
	/** The unhide rows action */
	private UnhideRowsAction action;
	
	UnhideRowsCopyRunnable (UnhideRowsAction action) {
		
		this.action = action;
	}

	@Override
	public void run () {
		
		// Only reset and redraw; no layout or freeze-scroll steps.
		action.listenerHub.resetView();
		action.listenerHub.requestRedraw();
		
		
		// Set on every run.
		action.finished = true;
	}

}
