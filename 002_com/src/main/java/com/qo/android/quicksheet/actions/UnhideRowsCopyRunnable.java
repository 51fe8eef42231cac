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
		
		// Same refresh steps as the unhide rows runnable.
		action.listenerHub.resetView();
		action.listenerHub.invalidateLayout();
		action.listenerHub.cancelFreezeScroll();
		action.listenerHub.requestRedraw();
		
		
		// Set on every run.
		action.finished = true;
	}

}
