/*
 * Runnable that resets the view, selects the wrap action's range in selection mode 3, calls
 * isInEditMode, redraws and sets done.
 */
package com.qo.android.quicksheet.actions;

/**
 * Selects the range of the row wrap action and redraws the sheet.
 */
final class RowWrapApplyRunnable implements Runnable {

	private RowWrapAction action;

	RowWrapApplyRunnable (RowWrapAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run () {
		
		action.actionsFactory.getSheetController().resetView();
		
		action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
		action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
		
		action.actionsFactory.getSheetController().isInEditMode();
		action.actionsFactory.getSheetController().requestRedraw();
		// done is set without waiting for any refresh.
		action.done = true;
	}

}
