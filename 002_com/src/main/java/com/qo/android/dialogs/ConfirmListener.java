/*
 * Positive button listener that passes the click to ModifiedFileDialog's abstract onConfirm, so
 * each subclass decides what confirming does.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
    private ModifiedFileDialog dialog;

    ConfirmListener(ModifiedFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.onConfirm();
    }
}
