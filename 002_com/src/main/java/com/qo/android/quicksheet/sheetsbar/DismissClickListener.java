/*
 * Handles the negative button of the confirmation dialog and only closes the dialog.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
