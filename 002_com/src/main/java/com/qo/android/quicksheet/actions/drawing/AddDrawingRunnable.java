/*
 * Deferred task that asks the owning action to build a drawing's bounds for a cell position and
 * index, then opens them for editing in the drawing controller.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingBounds;

final class AddDrawingRunnable implements Runnable {

    private int index;
    private BaseDrawingAction action;
    private CellPosition position;

    AddDrawingRunnable(BaseDrawingAction action, final CellPosition position, int index) {
        this.action = action;
        this.position = position;
        this.index = index;
    }

    @Override
    public void run() {
        DrawingBounds bounds = action.buildDrawingObject(position, index);
        // If canFit reports false, the built bounds are dropped and no editing starts.
        if (action.sheetView.getDrawingController().canFit(bounds)) {
            action.sheetView.getDrawingController().startEditing(bounds);
        }
    }
}
