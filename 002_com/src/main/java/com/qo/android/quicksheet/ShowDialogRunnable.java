/*
 * Runnable that builds and shows a FileModifiedDialog for the sheet, with the stored row and the
 * sheet's saveAsAction, each time it runs.
 */
package com.qo.android.quicksheet;

import com.qo.android.quicksheet.dialogs.FileModifiedDialog;

final class ShowDialogRunnable implements Runnable {

    private Quicksheet sheet;
    private int row;

    ShowDialogRunnable(Quicksheet sheet, int row) {
        this.sheet = sheet;
        this.row = row;
    }

    @Override
    public void run() {
        new FileModifiedDialog(sheet, row, sheet.saveAsAction).show();
    }

}
