/*
 * Runnable that resets the view first. Unless the sheet model reports state 3, it selects the
 * range in mode 3, schedules the refresh and ends copy-paste, then does the edit mode and
 * freeze-scroll steps before redrawing. In state 3 it only ends copy-paste and redraws.
 */
package com.qo.android.quicksheet.actions;

/**
 * Applies the row wrap, unless the document controller is already in state 3.
 */
final class RowWrapRunnable implements Runnable {

	private RowWrapAction action;

	RowWrapRunnable (RowWrapAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run() {
		
		action.actionsFactory.getSheetController().resetView();
		
		if (action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 3) {
			
			action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
			action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
			
			RowWrapAction.scheduleRefresh(action);
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().isInEditMode();
			action.actionsFactory.getSheetController().cancelFreezeScroll();
			action.actionsFactory.getSheetController().requestRedraw();
			
		} else {
			
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
		}
		
		// Unlike the row number format and rows fill runnables, this one sets done on both
		// branches.
		action.done = true;
	}

}
