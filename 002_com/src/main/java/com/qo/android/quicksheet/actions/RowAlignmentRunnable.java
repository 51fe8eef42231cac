/*
 * Finishes a row alignment change in up to two passes. If the sheet state is not 3, it selects the
 * range in mode 3 and posts the action's finish task. When the state is already 3, it only ends
 * copy-paste mode and sets done.
 */
package com.qo.android.quicksheet.actions;

final class RowAlignmentRunnable implements Runnable {

    private RowAlignmentAction action;

    RowAlignmentRunnable(RowAlignmentAction action1) {
        action = action1;
    }

    @Override
    public void run() {
        // Both branches call onCopyPasteEnd and requestRedraw; only this test decides whether done
        // is set here.
        if (action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 3) {

            // select edited range
            action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(3);
            action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));

            // On this branch done stays false; finishing is left to the task posted here.
            RowAlignmentAction.postFinishTask(action);
            action.actionsFactory.getSheetController().onCopyPasteEnd();
            // invalidate current view
            action.actionsFactory.getSheetController().requestRedraw();
        } else {
            // finished, let's inform the view
            action.actionsFactory.getSheetController().onCopyPasteEnd();
            // invalidate current view
            action.actionsFactory.getSheetController().requestRedraw();
            // done
            action.done = true;
        }

    }
}
