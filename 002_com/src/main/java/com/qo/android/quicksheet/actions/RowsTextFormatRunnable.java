/*
 * Runnable that always resets the view first. Unless the sheet model reports state 3, it selects
 * the range in mode 3 and posts the refresh, leaving done unset. In state 3 it sets done at once.
 * Both branches end copy-paste and redraw.
 */
package com.qo.android.quicksheet.actions;

/**
 * Applies the rows text format, unless the document controller is already in state 3.
 */
final class RowsTextFormatRunnable implements Runnable {

	private RowsTextFormatAction action;

	RowsTextFormatRunnable (RowsTextFormatAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run() {
		
		action.actionsFactory.getSheetController().resetView();
		
		if (action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 3) {
			
			action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
			action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
			
			// done is not set on this branch.
			RowsTextFormatAction.postRefresh(action);
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
			
		} else {
			
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
			action.done = true;
		}
	}

}
