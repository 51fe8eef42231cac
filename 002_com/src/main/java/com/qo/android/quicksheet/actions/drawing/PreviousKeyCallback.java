/*
 * Dismiss handler that refreshes by the action's drawingIndex rather than drawingKey, then clears
 * the quicksheet's recalc listener.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quicksheet.DismissListener2;

final class PreviousKeyCallback implements DismissListener2 {

    private BaseDrawingAction action;

    PreviousKeyCallback(BaseDrawingAction action) {
	this.action = action;
    }

    @Override
    public void onDismiss() {
	action.refreshDrawing(action.drawingIndex);
	action.sheetView.getQuicksheet().setRecalcListener(null);
    }

}
