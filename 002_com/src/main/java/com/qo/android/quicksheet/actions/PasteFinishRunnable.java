/*
 * Finishes a paste. It restores the action's selectionMode, drops cached cell views, resets the
 * view and scroll layout, and only then sets done, so completion is signalled after the sheet is
 * rebuilt.
 */
package com.qo.android.quicksheet.actions;

final class PasteFinishRunnable implements Runnable {

    private PasteCellsAction action;

    PasteFinishRunnable(PasteCellsAction action1) {
        action = action1;
    }

    @Override
    public void run() {
        // restore sheet state
        action.actionsFactory.getSelection().setSelectionMode(action.selectionMode);
        // clear gridDrawer
        action.actionsFactory.getSheetView().clearCellViews();
        // reset sheet view
        action.actionsFactory.getSheetController().resetView();
        // refresh scroll layout
        action.actionsFactory.getSheetController().refreshScrollLayout();
        // done
        action.done = true;
    }

}
