/*
 * Runnable that always resets the view first. Unless the sheet model reports state 3, it selects
 * the range in selection mode 3, posts the number format refresh and redraws, leaving done unset.
 * In state 3 it only calls isHeaderActive, redraws and sets done.
 */
package com.qo.android.quicksheet.actions;

/**
 * Applies the row number formats, unless the document controller is already in state 3.
 */
final class RowNumberFormatRunnable implements Runnable {
	
	private RowNumberFormatAction action;
	
	RowNumberFormatRunnable (RowNumberFormatAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run() {
		
		action.actionsFactory.getSheetController().resetView();
		
		if (action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 3) {
			
			action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
			action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
			
			// done is not set on this branch.
			action.postNumberFormatRefresh();
			action.actionsFactory.getSheetController().isHeaderActive();
			action.actionsFactory.getSheetController().requestRedraw();
			
		} else {
			
			action.actionsFactory.getSheetController().isHeaderActive();
			action.actionsFactory.getSheetController().requestRedraw();
			action.done = true;
		}
	}

}
