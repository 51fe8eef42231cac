/*
 * Dialog button handler that only dismisses the dialog whose button was clicked.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissClickListener implements OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
