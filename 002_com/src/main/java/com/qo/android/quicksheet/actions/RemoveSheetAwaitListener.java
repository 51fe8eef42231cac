/*
 * Refresh listener that removes itself from the action's quicksheet on refresh and then marks the
 * remove-sheet action executed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class RemoveSheetAwaitListener implements Refreshable2 {

	private RemoveSheetAction action;
	
	RemoveSheetAwaitListener (RemoveSheetAction action) {
		this.action = action;
	}
	
	@Override
	public void refresh () {
		
		action.quicksheet.removeRefreshListener (this);
		action.executed = true;
	}
}
