/*
 * Runnable that selects the action's range on its sheet and switches to that sheet first when
 * needed. An invalid sheet index only marks the action completed.
 */
package com.qo.android.quicksheet.actions;

/**
 * Switches back to the sheet of the restore clean up action and selects its range.
 */
final class RestoreCleanUpRunnable implements Runnable {
	
	final RestoreCleanUpAction action;
	
	RestoreCleanUpRunnable (RestoreCleanUpAction action) {
		
		this.action = action;
	}

	@Override
	public void run() {
		
		if (RestoreCleanUpAction.isValidSheetIndex(action.sheetIndex)) {	
			
			if (action.sheetIndex != action.actionsFactory.getSelection().getActiveSheet()) {
				// On a sheet switch, completed is not set here but left to the
				// ActionFinishListener registered before changeSheet. The range is selected right
				// after changeSheet is called.
				action.actionsFactory.getQuicksheet().addRefreshListener (new ActionFinishListener (this));
				action.actionsFactory.getQuicksheet().changeSheet (action.sheetIndex);
				action.actionsFactory.getSheetView().getSheetModel().updateSelection (new org.apache.poi.ss.util.b (action.range));
					
			} else {
				action.actionsFactory.getSheetView().getSheetModel().updateSelection (new org.apache.poi.ss.util.b (action.range));
				// Already on the target sheet, so the action completes at once.
				action.completed = true;
			}
			
			// The redraw is requested on both valid-index branches.
			action.actionsFactory.getSheetController().requestRedraw();
			
		} else {
			action.completed = true;
		}
	}
}
