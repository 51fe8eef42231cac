package com.qo.android.quicksheet.actions;

/**
 * Selects the range of the row number format action and redraws the sheet.
 */
final class RowNumberFormatApplyRunnable implements Runnable {
	
	private RowNumberFormatAction action;
	
	RowNumberFormatApplyRunnable (RowNumberFormatAction action) {
		
		this.action = action;
	}
	
	@Override
	public void run () {
		
		// Sets state 3 unconditionally, unlike the runnable that applies the formats.
		action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
		action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
		
		action.actionsFactory.getSheetController().isHeaderActive();
		action.actionsFactory.getSheetController().requestRedraw();
		// Set last, so the action counts as done only after selection and redraw.
		action.done = true;
	}

}
