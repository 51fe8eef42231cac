/*
 * Dismiss listener that first calls the optional wrapped listener and then, if asked to, finishes
 * the activity that showed the dialog.
 */
package com.qo.android.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.qo.logger.Log2;

final class DismissListener implements DialogInterface.OnDismissListener {

    private DialogInterface.OnDismissListener listener;
    private boolean           closeActivity;
    private Activity          activity;

    DismissListener(DialogInterface.OnDismissListener listener, boolean closeActivity, Activity activity) {
        this.listener = listener;
        this.closeActivity = closeActivity;
        this.activity = activity;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }

        if (closeActivity) {
            // Skipped when the activity is already finishing, so finish is not requested a second
            // time.
            if(!activity.isFinishing()){
                Log2.debug("*** ErrorDlg Dismiss dialog, finish activity");
                activity.finish();
            }
        }
    }

}
