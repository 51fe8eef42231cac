/*
 * Deferred task that switches the owning action's quicksheet to the sheet at the index given at
 * construction.
 */
package com.qo.android.quicksheet.actions.drawing;

final class SetIndexRunnable implements Runnable {

    private BaseDrawingAction action;
    private int index;

    SetIndexRunnable(BaseDrawingAction action, int index) {
        this.action = action;
        this.index = index;
    }

    @Override
    public void run() {
        action.sheetView.getQuicksheet().changeSheet(index);
    }
}
