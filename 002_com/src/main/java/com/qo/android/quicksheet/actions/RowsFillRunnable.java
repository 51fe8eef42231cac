/*
 * Runnable that, unless the sheet model reports state 3, selects the range in mode 3 and schedules
 * the refresh, leaving done unset. In state 3 it sets done at once. Both branches end copy-paste
 * and redraw.
 */
package com.qo.android.quicksheet.actions;

/**
 * Applies the rows fill, unless the document controller is already in state 3.
 */
final class RowsFillRunnable implements Runnable {

	private RowsFillAction action;

	RowsFillRunnable (RowsFillAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run() {
		
		if (action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 3) {
			
			action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
			action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
			
			// The refresh is scheduled before copy-paste ends and before the redraw request.
			RowsFillAction.scheduleRefresh(action);
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
			
		} else {
			
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
			action.done = true;
		}
	}

}
