/*
 * Runnable that puts a row back to its stored height. It applies oldRowHeight at the current zoom
 * with the action's customHeight flag, then resets and relays out the grid and refreshes the
 * scroll ranges. It then posts a deferred update for the range, cancels freeze scrolling and marks
 * the action completed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * Row counterpart of {@link ResizeColumnRedrawRunnable}.
 */
final class ResizeRowRedrawRunnable implements Runnable {
	
	/** The resize row action. */
	private ResizeRowAction action;
	
	ResizeRowRedrawRunnable (ResizeRowAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		// The delta is ignored here. For example, an old height of 4 at zoom 2 gives 8.
		double newHeight = action.oldRowHeight * action.actionsFactory.getSheetView().getZoom();
		action.actionsFactory.getSelection().setRowHeight (action.rowIndex, 
				newHeight, action.sheetIndex, 
				action.customHeight, action.notifyListeners);
		
		action.actionsFactory.getSheetController().resetView();
		action.actionsFactory.getSheetController().invalidateLayout();
		
		// Scrolls to the bottom edge when the delta is positive, the opposite test to
		// ResizeRowRunnable.
		if (action.rowHeightDelta > 0) {
			action.actionsFactory.getSheetController().scrollToBottomEdge();
		}
		
		action.actionsFactory.getSheetController().refreshScrollRanges();
		QuicksheetGridController controller = action.actionsFactory.getSheetController();
		int row = action.rowIndex;
		controller.invalidateLayout();
		action.actionsFactory.postDeferredUpdate (action.range, action.sheetIndex);
		
		action.actionsFactory.getSheetController().cancelFreezeScroll();
		action.completed = true;
	}
}
