/*
 * Sends the back key of a dialog to cancelling its ProgressDialog wrapper.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private ProgressDialog progressDialog;

    BackKeyListener(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            progressDialog.cancel();
        }
        // Returns true for every key, so no key event, back or other, reaches the dialog's own key
        // handling.
        return true;
    }
}
