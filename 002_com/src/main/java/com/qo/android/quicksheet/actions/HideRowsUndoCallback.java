/*
 * After rows are unhidden, resets, re-lays out and redraws the grid through the dispatcher, and
 * sets finished only at the end.
 */
package com.qo.android.quicksheet.actions;

final class HideRowsUndoCallback implements Runnable {

	private HideRowsAction action;

	HideRowsUndoCallback(HideRowsAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.dispatcher.resetView();
		action.dispatcher.invalidateLayout();
		action.dispatcher.cancelFreezeScroll();
		action.dispatcher.requestRedraw();
		if (HideRowsAction.getActionCallback() != null) {
		}
		action.finished = true;
	}
}
