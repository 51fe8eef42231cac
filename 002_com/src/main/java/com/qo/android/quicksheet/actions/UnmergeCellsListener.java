/*
 * Refresh listener that marks the unmerge action executed and then unregisters itself from the
 * quicksheet.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class UnmergeCellsListener implements Refreshable2 {
	
	private UnmergeCellsAction action;
	
	UnmergeCellsListener (UnmergeCellsAction action) {
		this.action = action;
	}

	@Override
	public void refresh() {
		
		// executed is set before the listener is removed.
		action.executed = true;
		action.actionsFactory.getQuicksheet().removeRefreshListener (this);
	}
}
