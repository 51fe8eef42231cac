/*
 * Marks the manager as cancelled when the progress dialog is cancelled.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnCancelListener {

    private SaveManager manager;

    SaveCancelListener(SaveManager manager) {
        this.manager = manager;
    }

    public void onCancel(DialogInterface dialog) {
        // SaveThread checks this after writing and then drops the temp file without forwarding it.
        manager.cancelled = true;
    }
}
