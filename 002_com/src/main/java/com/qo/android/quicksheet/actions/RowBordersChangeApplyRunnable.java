/*
 * Reapplies a row border change. It selects the action's range in mode 3, clears cached cell views
 * so the borders are drawn again, asks for a redraw and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class RowBordersChangeApplyRunnable implements Runnable {

    private RowBordersChangeAction action;

    RowBordersChangeApplyRunnable(RowBordersChangeAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        // set new selection
        action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
        action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
        // apply borders to cells
        action.actionsFactory.getSheetView().clearCellViews();
        // invalidate current view
        action.actionsFactory.getSheetController().requestRedraw();

        action.done = true;
    }
}
