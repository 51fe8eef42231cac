package com.qo.android.quicksheet.actions;

/**
 * Refreshes the sheet view for the unhide columns action
 */

final class UnhideColumnsRunnable implements Runnable {
	
	/** The unhide columns action */
	private UnhideColumnsAction action;
	
	UnhideColumnsRunnable (UnhideColumnsAction action) {
		
		this.action = action;
	}

	@Override
	public void run() {
		
		// The view is reset and relaid out before the redraw is requested.
		action.callbackRegistry.resetView();
		action.callbackRegistry.invalidateLayout();
		action.callbackRegistry.cancelFreezeScroll();
		action.callbackRegistry.requestRedraw();
		
		
		// Set on every run, after the redraw request.
		action.done = true;
	}

}
