/*
 * Button listener that cancels the clicked dialog first and then runs the given callback's action.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;

final class CancelCallbackListener implements DialogInterface.OnClickListener {
    private DialogCallback callback;

    CancelCallbackListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // A null callback is allowed; then only the cancel happens.
        if (callback != null) {
            callback.onAction();
        }
    }
}
