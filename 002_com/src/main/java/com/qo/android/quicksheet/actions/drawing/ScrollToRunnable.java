/*
 * Deferred task that scrolls the owning action's sheet view to a cell position's x and y, passing
 * 50 for both remaining arguments.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quicksheet.drawing.CellPosition;

final class ScrollToRunnable implements Runnable {

    private BaseDrawingAction action;
    private CellPosition position;

    ScrollToRunnable(BaseDrawingAction action, CellPosition position) {
        this.action = action;
        this.position = position;
    }

    @Override
    public void run() {
        action.sheetView.scrollToPosition(position.getX(), position.getY(), 50, 50);
    }
}
