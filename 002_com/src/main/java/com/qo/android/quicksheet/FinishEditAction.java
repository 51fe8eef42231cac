/*
 * Ends copy-paste selection mode by finishing the action mode, restoring the sheet bar and action
 * bar, and clearing the selection.
 */
package com.qo.android.quicksheet;

import android.view.View;

import unnamed.Action;

final class FinishEditAction implements Action {
    private Quicksheet quicksheet;

    FinishEditAction(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void perform() {
        // While a cell is being edited the action does nothing, so the edit and its selection
        // survive.
        if (!quicksheet.gridController.isInEditMode()) {
            quicksheet.menuManager.finishActionMode();
            quicksheet.setSheetBarVisible(View.VISIBLE);
            quicksheet.gridController.onCopyPasteEnd();
            quicksheet.gridController.clearCellSelection();
            if (quicksheet.getActionBar() != null) {
                quicksheet.getActionBar().show();
            }
        }
    }
}
