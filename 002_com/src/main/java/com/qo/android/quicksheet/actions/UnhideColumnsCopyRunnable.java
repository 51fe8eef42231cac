/*
 * Runnable that resets, relays out, cancels freeze scrolling and redraws through the action's
 * callbackRegistry, then sets done. Its steps match UnhideColumnsRunnable.
 */
package com.qo.android.quicksheet.actions;

final class UnhideColumnsCopyRunnable implements Runnable {

	/** The unhide columns action */
	private UnhideColumnsAction action;
	
	UnhideColumnsCopyRunnable (UnhideColumnsAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run() {
		
		action.callbackRegistry.resetView();
		action.callbackRegistry.invalidateLayout();
		action.callbackRegistry.cancelFreezeScroll();
		action.callbackRegistry.requestRedraw();
		
		
		action.done = true;
	}

}
