/*
 * Runs after a column hide: it resets the grid and its layout, cancels freeze scrolling, requests
 * a redraw, and marks the action finished last.
 */
package com.qo.android.quicksheet.actions;

final class HideColumnsRedoCallback implements Runnable {

	private HideColumnsAction action;

	HideColumnsRedoCallback(HideColumnsAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.dispatcher.resetView();
		// Reaches the controller through ActionsFactory rather than through the dispatcher the
		// action captured.
		action.actionsFactory.getSheetController().invalidateLayout();
		action.actionsFactory.getSheetController().cancelFreezeScroll();
		action.dispatcher.requestRedraw();
		if (HideColumnsAction.getActionCallback() != null) {
		}
		action.finished = true;
	}
}
