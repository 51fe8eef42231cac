package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

/**
 * Listener, which unregisters itself on refresh and registers the callback method
 */
final class RowsTextFormatListener implements Refreshable2 {

	/** The action, which is continued on refresh */
	private RowsTextFormatAction action;
	
	RowsTextFormatListener (RowsTextFormatAction action) {
		this.action = action;
	}
	
	@Override
	public void refresh() {
		
		// Unregisters before registering the callback, so a refresh registers it only once.
		action.actionsFactory.getQuicksheet().removeRefreshListener(this);
		action.registerCallback();
	}
}
