/*
 * Shows a message with an OK button that cancels the dialog and then runs an optional callback.
 * Any failure while building is logged and leaves the dialog null, so show then does nothing.
 */
package com.qo.android.dialogs;

import android.app.Activity;
import android.app.Dialog;

import com.qo.logger.Log2;

/**
 * Message dialog with an OK button that notifies a callback when pressed.
 * 
 */
public final class CancellableDialog {
    /**
     * Package-private so ShowFocusFixer can look up the OK button in it; null when building
     * failed.
     */
    Dialog dialog;

    private CancellableDialog(Activity activity, String text, DialogCallback callback) {
        // Both title-bar progress indicators of the activity are hidden before the message
        // appears.
        activity.setProgressBarVisibility(false);
        activity.setProgressBarIndeterminateVisibility(false);
        try {
            dialog =
                    DialogBuilder.newBuilder(activity).withMessage(text)
                            .withPositiveButton(android.R.string.ok, new CancelCallbackListener(callback)).build();
            dialog.setOnShowListener(new ShowFocusFixer(this));
        } catch (Throwable e) {
            Log2.logException(e);
        }
    }

    public static CancellableDialog create(Activity activity, String text, DialogCallback callback) {
        return new CancellableDialog(activity, text, callback);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void lock() {
        dialog.setCancelable(false);
    }
}
