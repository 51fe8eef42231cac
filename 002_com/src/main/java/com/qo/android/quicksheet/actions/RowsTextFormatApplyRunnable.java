/*
 * Runnable that resets the view, selects the text-format range in selection mode 3, ends
 * copy-paste, redraws and sets done.
 */
package com.qo.android.quicksheet.actions;

/**
 * Selects the range of the rows text format action and redraws the sheet.
 */
final class RowsTextFormatApplyRunnable implements Runnable {

	private RowsTextFormatAction action;

	RowsTextFormatApplyRunnable (RowsTextFormatAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run () {
		
		// The view is reset before the selection changes.
		action.actionsFactory.getSheetController().resetView();
		
			action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
			action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
			
			action.actionsFactory.getSheetController().onCopyPasteEnd();
			action.actionsFactory.getSheetController().requestRedraw();
			action.done = true;
	}

}
