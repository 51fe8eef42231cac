/*
 * Dismiss handler that refreshes the drawing named by the action's drawingKey, then detaches the
 * quicksheet's recalc listener.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quicksheet.DismissListener2;

final class DrawingKeyCallback implements DismissListener2 {

    private BaseDrawingAction action;

    DrawingKeyCallback(BaseDrawingAction action) {
	this.action = action;
    }

    @Override
    public void onDismiss() {
	// drawingKey is read when the dismiss happens, not when this callback is built.
	action.refreshDrawing(action.drawingKey);
	action.sheetView.getQuicksheet().setRecalcListener(null);
    }
}
