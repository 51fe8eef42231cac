/*
 * Button listener that only cancels the dialog whose button was clicked, with nothing else done.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
