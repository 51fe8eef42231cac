/*
 * Shows a non-cancelable error dialog on the manager's activity, using the message from a string
 * resource id given at construction.
 */
package com.qo.android.quickcommon;

import com.qo.android.dialogs.ErrorDialog;

/**
 * Class to call the manage the error dialog.
 */
final class ErrorDialogRunnable implements Runnable {

    private SaveManager manager;

    private int stringId;

    ErrorDialogRunnable(SaveManager manager, int string) {
        this.manager = manager;
        this.stringId = string;
    }

    @Override
    public void run() {
        // Must run on the UI thread; SaveManager posts it with runOnUiThread.
        ErrorDialog errorDialog = new ErrorDialog(manager.activity,
                manager.activity.getString(stringId), false, null);
        errorDialog.show();
    }
}
