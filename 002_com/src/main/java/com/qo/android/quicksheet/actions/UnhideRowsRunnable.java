package com.qo.android.quicksheet.actions;

/**
 * Refreshes the sheet view for the unhide rows action
 */

final class UnhideRowsRunnable implements Runnable {
	
	/** The unhide rows action */
	private UnhideRowsAction action;
	
	UnhideRowsRunnable (UnhideRowsAction action) {
		
		this.action = action;
	}

	@Override
	public void run() {
		
		// The view is reset and relaid out before the redraw is requested.
		action.listenerHub.resetView();
		action.listenerHub.invalidateLayout();
		action.listenerHub.cancelFreezeScroll();
		action.listenerHub.requestRedraw();
		
		
		// Set on every run, after the redraw request.
		action.finished = true;
	}

}
