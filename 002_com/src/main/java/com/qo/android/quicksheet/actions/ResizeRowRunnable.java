/*
 * Runnable that sets the row to oldRowHeight plus rowHeightDelta at the current zoom, flagged as a
 * custom height. It then resets and relays out the grid, refreshes the scroll ranges and cancels
 * freeze scrolling. Last, it notifies scroll listeners, redraws and marks the action completed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * Applies the new row height and refreshes the view.
 */
final class ResizeRowRunnable implements Runnable {
	
	/** The resize row action. */
	private ResizeRowAction action;
	
	ResizeRowRunnable (ResizeRowAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		// Runs before the new height is applied to the row.
		ResizeRowAction.readCustomHeight(action);
		
		// Height in unzoomed pixels times the zoom, e.g. (4 - 1) * 2 = 6.
		double newHeight = (action.oldRowHeight + action.rowHeightDelta) * action.actionsFactory.getSheetView().getZoom();
		action.actionsFactory.getSelection().setRowHeight (action.rowIndex, 
				newHeight, action.sheetIndex, 
				true, action.notifyListeners);
		
		action.actionsFactory.getSheetController().resetView();
		action.actionsFactory.getSheetController().invalidateLayout();
		
		// Only a negative delta, a shorter row, scrolls to the bottom edge. For example, a delta
		// of -1 scrolls.
		if (action.rowHeightDelta < 0) {
			action.actionsFactory.getSheetController().scrollToBottomEdge();
		}
		
		action.actionsFactory.getSheetController().refreshScrollRanges();
		QuicksheetGridController controller = action.actionsFactory.getSheetController();
		int row = action.rowIndex;
		controller.invalidateLayout();
		
		action.actionsFactory.getSheetController().cancelFreezeScroll();
		action.actionsFactory.getSheetView().notifyScrollListeners();
		action.actionsFactory.getSheetController().requestRedraw();
		action.completed = true;
	}
}
