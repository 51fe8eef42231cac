/*
 * Runnable that removes the action's sheet. An invalid index only marks the action executed, and
 * the active sheet is handled at once. Any other sheet is switched to first.
 */
package com.qo.android.quicksheet.actions;

final class RemoveSheetRunnable implements Runnable {

	final RemoveSheetAction action;
	
	RemoveSheetRunnable (RemoveSheetAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		if (RemoveSheetAction.isSheetIndexValid(action, action.sheetIndex)) {
			
			// When the target is not the active sheet, removal waits for the switch. The listener
			// is registered before changeSheet, so the resulting refresh reaches it.
			if (action.sheetIndex != ActionsFactory.getInstance().getSelection().getActiveSheet()) {
				ActionsFactory.getInstance().getQuicksheet().addRefreshListener (new RemoveSheetUnregisterListener (this));
				ActionsFactory.getInstance().getQuicksheet().changeSheet (action.sheetIndex);
				return;
			}
				
			RemoveSheetAction.notifySheetRemoved(action);
				
		} else {
			
			// Invalid index: nothing is removed, but the action still counts as executed.
			action.executed = true;
		}
	}
}
