/*
 * Runnable that sets the column to oldColumnWidth plus columnWidthDelta at the current zoom. It
 * then resets and relays out the grid, refreshes the scroll ranges and cancels freeze scrolling.
 * Last, it notifies scroll listeners, redraws and marks the action completed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * Applies the new column width and refreshes the view.
 */
final class ResizeColumnRunnable implements Runnable {
	
	/** The resize column action. */
	private ResizeColumnAction action;
	
	ResizeColumnRunnable (ResizeColumnAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		
		// Width in unzoomed pixels times the zoom, e.g. (10 + 5) * 2 = 30.
		double newWidth = (action.oldColumnWidth + action.columnWidthDelta) * action.actionsFactory.getSheetView().getZoom();
		action.actionsFactory.getSelection().setColumnWidth (action.columnIndex,
				newWidth, action.sheetIndex, action.notifyListeners);
		
		action.actionsFactory.getSheetController().resetView();
		action.actionsFactory.getSheetController().invalidateLayout();
		
		// Only a negative delta, a narrower column, scrolls the view to the right edge. For
		// example, a delta of -3 scrolls and a delta of 5 does not.
		if (action.columnWidthDelta < 0) {
			action.actionsFactory.getSheetController().scrollToRightEdge();
		}
		
		action.actionsFactory.getSheetController().refreshScrollRanges();
		QuicksheetGridController controller = action.actionsFactory.getSheetController();
		int column = action.columnIndex;
		controller.invalidateLayout();
		action.actionsFactory.getSheetController().cancelFreezeScroll();
		action.actionsFactory.getSheetView().notifyScrollListeners();
		action.actionsFactory.getSheetController().requestRedraw();
		// completed is set last, after the scroll listeners and the redraw.
		action.completed = true;
	}
}
