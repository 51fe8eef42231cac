/*
 * Error message dialog with an OK button that cancels it. On dismissal the caller's listener runs
 * and the activity may finish, as DismissListener decides. A build failure is logged and leaves
 * the dialog null, so show and dismiss then do nothing.
 */
package com.qo.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.qo.logger.Log2;

/**
 * A simple error dialog with a message and Ok button.
 * 
 */
public final class ErrorDialog {

    private Dialog dialog;

    public ErrorDialog(Activity activity, String errorText, boolean closeActivity, DialogInterface.OnDismissListener listener) {
        try {

            dialog =
                    DialogBuilder.newBuilder(activity).withMessage(errorText)
                            .withPositiveButton(android.R.string.ok, new CancelClickListener()).build();
            // Cancelling also dismisses, so the OK button, the back key and dismiss all end up in
            // this listener.
            dialog.setOnDismissListener(new DismissListener(listener, closeActivity, activity));
        } catch (Throwable e) {
            Log2.logException(e);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
