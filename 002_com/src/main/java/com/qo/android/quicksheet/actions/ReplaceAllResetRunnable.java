/*
 * Runnable that scrolls to the selected cell, reports the selection change and redraws. It then
 * clears replacing, the flag that ReplaceAllRunnable sets.
 */
package com.qo.android.quicksheet.actions;

final class ReplaceAllResetRunnable implements Runnable {
	
	private ReplaceAllAction action;
	
	ReplaceAllResetRunnable (ReplaceAllAction action) {
		this.action = action;
	}
	
	@Override
	public void run() {
		action.actionsFactory.getSheetView().scrollToCell (action.actionsFactory.getSelection().getSelectedRow(),
				action.actionsFactory.getSelection().getSelectedColumn());
		action.actionsFactory.getSheetController().onSelectionAltered();
		action.actionsFactory.getSheetController().requestRedraw();
		// Cleared after the scroll and redraw requests, not before them.
		action.replacing = false;
	}
}
