/*
 * Refresh listener registered before a sheet switch. On refresh it removes itself and posts a
 * RemoveSheetDeferredRunnable to the grid controller.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class RemoveSheetUnregisterListener implements Refreshable2 {
	
	final RemoveSheetRunnable parent;
	
	RemoveSheetUnregisterListener (RemoveSheetRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void refresh () {
		
		ActionsFactory.getInstance().getQuicksheet().removeRefreshListener (this);
		// Posting runs the removal later, not inside this refresh callback.
		parent.action.quicksheet.getGridController().post (new RemoveSheetDeferredRunnable (this));
	}
}
