/*
 * Button listener that cancels the wrapped ProgressDialog, which in turn runs any cancel listener
 * set on that dialog.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {
    private ProgressDialog progressDialog;

    CancelButtonListener(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        progressDialog.cancel();
    }
}
