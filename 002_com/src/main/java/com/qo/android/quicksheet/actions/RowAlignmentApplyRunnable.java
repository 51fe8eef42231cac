/*
 * Reapplies a row alignment change. It forces selection mode 3 on the sheet model, selects the
 * action's range, asks for a redraw and marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class RowAlignmentApplyRunnable implements Runnable {

    private RowAlignmentAction action;

    RowAlignmentApplyRunnable(RowAlignmentAction action2) {
        action = action2;
    }

    @Override
    public void run() {
        // set new selection
        action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
        // The selection gets a new b object built from action.range rather than the field itself.
        action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
        action.actionsFactory.getSheetController().isGridLayoutReady();
        // invalidate current view
        action.actionsFactory.getSheetController().requestRedraw();
        // done
        action.done = true;
    }
}
