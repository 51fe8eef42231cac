/*
 * Runnable that puts a column back to its stored width. It applies oldColumnWidth at the current
 * zoom, then resets and relays out the grid and refreshes the scroll ranges. It then posts a
 * deferred update for the action's range, cancels freeze scrolling, redraws and marks the action
 * completed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * Restores the old column width and refreshes the view.
 */
final class ResizeColumnRedrawRunnable implements Runnable {
	
	/** The resize column action. */
	private ResizeColumnAction action;
	
	ResizeColumnRedrawRunnable (ResizeColumnAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		// The delta is ignored here. For example, an old width of 10 at zoom 2 gives 20.
		double restoredWidth = action.oldColumnWidth * action.actionsFactory.getSheetView().getZoom();
		action.actionsFactory.getSelection().setColumnWidth (action.columnIndex,
				restoredWidth, action.sheetIndex, action.notifyListeners);
		
		action.actionsFactory.getSheetController().resetView();
		action.actionsFactory.getSheetController().invalidateLayout();
		
		// Scrolls to the right edge when the delta is positive, the opposite test to
		// ResizeColumnRunnable.
		if (action.columnWidthDelta > 0) {
			action.actionsFactory.getSheetController().scrollToRightEdge();
		}
		
		action.actionsFactory.getSheetController().refreshScrollRanges();
		QuicksheetGridController controller = action.actionsFactory.getSheetController();
		int column = action.columnIndex;
		controller.invalidateLayout();
		action.actionsFactory.postDeferredUpdate (action.range, action.sheetIndex);
		
		action.actionsFactory.getSheetController().cancelFreezeScroll();
		action.actionsFactory.getSheetController().requestRedraw();
		// completed is set only after every view update has been requested.
		action.completed = true;
	}
}
