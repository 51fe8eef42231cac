/*
 * Runnable that selects the rows-fill range in selection mode 3, ends copy-paste, redraws and sets
 * done. Unlike the text format version, it does not reset the view first.
 */
package com.qo.android.quicksheet.actions;

/**
 * Selects the range of the rows fill action and redraws the sheet.
 */
final class RowsFillApplyRunnable implements Runnable {

	private RowsFillAction action;

	RowsFillApplyRunnable (RowsFillAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run () {
		
			action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
			action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
			
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
			action.done = true;
	}

}
