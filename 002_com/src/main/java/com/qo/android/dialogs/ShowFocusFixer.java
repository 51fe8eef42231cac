/*
 * When the dialog is shown, takes focus away from the CancellableDialog's positive button, so that
 * button does not start out focused.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

final class ShowFocusFixer implements DialogInterface.OnShowListener {
    private CancellableDialog owner;

    ShowFocusFixer(CancellableDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // android.R.id.button1 is the positive button; null means the dialog has none, and nothing
        // is changed.
        final Button button = ((Button) owner.dialog.findViewById(android.R.id.button1));

        if (button == null) {
            return;
        }
        button.setFocusable(false);
        button.clearFocus();
        button.postInvalidate();

    }
}
