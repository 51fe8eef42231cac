/*
 * Posted runnable that reaches the remove-sheet action through the listener and runnable chain and
 * passes it to RemoveSheetAction.notifySheetRemoved.
 */
package com.qo.android.quicksheet.actions;

final class RemoveSheetDeferredRunnable implements Runnable {

	private RemoveSheetUnregisterListener parent;
	
	RemoveSheetDeferredRunnable (RemoveSheetUnregisterListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run () {
		
		RemoveSheetAction.notifySheetRemoved(parent.parent.action);
	}
}
