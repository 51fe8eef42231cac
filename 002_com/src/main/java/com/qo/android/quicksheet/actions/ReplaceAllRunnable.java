package com.qo.android.quicksheet.actions;

final class ReplaceAllRunnable implements Runnable {
	
	private ReplaceAllAction action;
	
	ReplaceAllRunnable (ReplaceAllAction action) {
		this.action = action;
	}
	
	@Override
	public void run() {
		// The view and marker take the row and column from the selection before redraw.
		action.actionsFactory.getSheetView().setCurrentSelection (action.actionsFactory.getSelection().getSelectedRow(), 
				action.actionsFactory.getSelection().getSelectedColumn());
		action.actionsFactory.getSheetView().selectionMarker.moveTo (action.actionsFactory.getSelection().getSelectedRow(), 
				action.actionsFactory.getSelection().getSelectedColumn());
		action.actionsFactory.getSheetController().requestRedraw();
		action.replacing = true;
		// Replacing is set before the refresh after replace.
		ReplaceAllAction.refreshAfterReplace (action);
	}
}
