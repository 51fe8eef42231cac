package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

/**
 * Listener, which unregisters itself on refresh and lets the row number format action continue
 */
final class RowNumberFormatListener implements Refreshable2 {

	/** The action, which is continued on refresh */
	private RowNumberFormatAction action;
	
	/**
	 * Keeps the action so refresh can hand control back to it.
	 */
	RowNumberFormatListener (RowNumberFormatAction action) {
		this.action = action;
	}
	
	@Override
	public void refresh() {
		
		// Unregisters first, so a later refresh cannot continue the same action twice.
		action.actionsFactory.getQuicksheet().removeRefreshListener(this);
		action.addRefreshListener();
	}
}
