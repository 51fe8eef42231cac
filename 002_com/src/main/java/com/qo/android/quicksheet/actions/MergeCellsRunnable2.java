/*
 * Runs after a cell merge. It selects the merged action's range, resets the sheet view and asks
 * for a redraw through the action's factory, then sets the action's done flag as its last step.
 */
package com.qo.android.quicksheet.actions;

final class MergeCellsRunnable2 implements Runnable {

    private MergeCellsAction action;

    MergeCellsRunnable2(MergeCellsAction action) {

        this.action = action;
    }

    @Override
    public void run() {

        // update current selection
        action.actionsFactory.getSelection().updateSelection(action.range);

        // resets sheet view
        action.actionsFactory.getSheetController().resetView();
        // invalidate current view
        action.actionsFactory.getSheetController().requestRedraw();
        if (action.callback != null) {
            HasActionCallback.Callback callback = action.callback;
        }
        // The flag is set only after the view work above has been queued, so anything polling done
        // sees a sheet already reset.
        action.done = true;
    }
}
