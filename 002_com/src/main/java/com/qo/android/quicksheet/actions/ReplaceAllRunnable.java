/*
 * Runnable that scrolls the sheet view to the selected cell, reports the selection change and
 * redraws. It then sets replacing and calls refreshAfterReplace.
 */
package com.qo.android.quicksheet.actions;

final class ReplaceAllRunnable implements Runnable {
	
	private ReplaceAllAction action;
	
	ReplaceAllRunnable (ReplaceAllAction action) {
		this.action = action;
	}
	
	@Override
	public void run() {
		action.actionsFactory.getSheetView().scrollToCell (action.actionsFactory.getSelection().getSelectedRow(), 
				action.actionsFactory.getSelection().getSelectedColumn());
		action.actionsFactory.getSheetController().onSelectionAltered();
		action.actionsFactory.getSheetController().requestRedraw();
		// replacing is already true when refreshAfterReplace runs. ReplaceAllResetRunnable sets it
		// back to false.
		action.replacing = true;
		ReplaceAllAction.refreshAfterReplace (action);
	}
}
