/*
 * Refresh listener created by ReorderSheetsRunnable. On refresh it unregisters itself from the
 * quicksheet and marks the reorder action completed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class ReorderSheetsListener implements Refreshable2 {
	
	private ReorderSheetsRunnable parent;
	
	ReorderSheetsListener (ReorderSheetsRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void refresh () {
		
		parent.action.actionsFactory.getQuicksheet().removeRefreshListener (this);
		parent.action.completed = true;
	}
}
