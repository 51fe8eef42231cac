/*
 * Finishes a row border change. It selects the action's range in mode 3 only if the sheet is not
 * already in state 3. It always clears cell views, redraws and sets done.
 */
package com.qo.android.quicksheet.actions;

final class RowBordersChangeRunnable implements Runnable {
    private RowBordersChangeAction action;

    RowBordersChangeRunnable(RowBordersChangeAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Unlike RowAlignmentRunnable, skipping this block does not change the outcome: done is
        // set on every path.
        if (action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 3) {

            // select edited range
            action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
            action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));

        }
        action.actionsFactory.getSheetView().clearCellViews();
        // invalidate current view
        action.actionsFactory.getSheetController().requestRedraw();

        action.done = true;
    }

}
