package com.qo.android.quicksheet;

import com.qo.android.dialogs.DialogCallback;

import unnamed.AppState;

/**
 * Dialog callback that signals a state change and then calls j() on the active sheet's workbook.
 */
final class SheetRefreshListener implements DialogCallback {

    private Quicksheet sheet;

    SheetRefreshListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAction() {
        AppState.INSTANCE.notifyChange();
        // The workbook can be null, so j() is only called when one exists.
        if (sheet.workbookManager.getWorkbook() != null) {
            (sheet.workbookManager.getWorkbook()).j();
        }
    }

}
