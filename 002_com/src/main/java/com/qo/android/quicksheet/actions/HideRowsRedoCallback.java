/*
 * Refreshes the grid after rows are hidden, updating the scroll bounds before the layout is
 * invalidated and redrawn; finished is set last, so isExecuted waits for this.
 */
package com.qo.android.quicksheet.actions;

final class HideRowsRedoCallback implements Runnable {

	private HideRowsAction action;

	HideRowsRedoCallback(HideRowsAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.dispatcher.resetView();
		action.actionsFactory.getSheetController().cancelFreezeScroll();
		action.dispatcher.getScrollManager().updateScrollBounds();
		action.dispatcher.invalidateLayout();
		action.dispatcher.requestRedraw();
		if (HideRowsAction.getActionCallback() != null) {
		}
		action.finished = true;
	}
}
