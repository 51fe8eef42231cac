package com.qo.android.quicksheet;

import unnamed.Action;

final class FinishEditAction implements Action {
    private Quicksheet quicksheet;

    FinishEditAction(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void perform() {
        // Only leaves edit mode when no cell edit is in progress.
        if (!quicksheet.gridController.getSheetState().isBarFocused()) {
            quicksheet.menuManager.setMode(0);
            quicksheet.gridController.getSheetState().hideBar();
            quicksheet.gridController.onCopyPasteEnd();
            quicksheet.gridController.clearCellSelection();
            if (quicksheet.getActionBar() != null) {
                quicksheet.getActionBar().show();
            }
        }
    }
}
