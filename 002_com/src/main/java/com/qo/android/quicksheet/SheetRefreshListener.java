package com.qo.android.quicksheet;

import com.qo.android.dialogs.DialogCallback;

import unnamed.MemoryReleaser;

/**
 * Dialog callback that frees memory and then calls j() on the active sheet's workbook.
 */
final class SheetRefreshListener implements DialogCallback {

    private Quicksheet sheet;

    SheetRefreshListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAction() {
        MemoryReleaser.instance.release();
        // The workbook can be null, so j() is only called when one exists.
        if (sheet.workbookManager.getWorkbook() != null) {
            (sheet.workbookManager.getWorkbook()).j();
        }
    }

}
