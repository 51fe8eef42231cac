/*
 * After columns are unhidden, refreshes the grid through the action's dispatcher and sets finished
 * last, so isExecuted turns true only after the redraw request.
 */
package com.qo.android.quicksheet.actions;

final class HideColumnsUndoCallback implements Runnable {

	private HideColumnsAction action;

	HideColumnsUndoCallback(HideColumnsAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.dispatcher.resetView();
		action.dispatcher.invalidateLayout();
		action.dispatcher.cancelFreezeScroll();
		action.dispatcher.requestRedraw();
		if (HideColumnsAction.getActionCallback() != null) {
		}
		action.finished = true;
	}
}
