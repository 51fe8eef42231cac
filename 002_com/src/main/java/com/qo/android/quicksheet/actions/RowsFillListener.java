package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

/**
 * Listener, which unregisters itself on refresh and adds the undo command
 */
final class RowsFillListener implements Refreshable2 {

	/** The action, which is continued on refresh */
	private RowsFillAction action;
	
	RowsFillListener (RowsFillAction action) {
		this.action = action;
	}
	
	@Override
	public void refresh() {
		
		// Unregisters before adding the undo command, so one refresh adds it only once.
		action.actionsFactory.getQuicksheet().removeRefreshListener(this);
		action.addUndoCommand();
	}
}
