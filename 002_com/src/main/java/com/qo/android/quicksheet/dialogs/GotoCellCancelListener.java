package com.qo.android.quicksheet.dialogs;

import android.content.DialogInterface;

/**
 * Closes the address warning and shows the Goto dialog again.
 */
final class GotoCellCancelListener implements DialogInterface.OnClickListener {
    private GotoCellDialogBase owner;

    GotoCellCancelListener(GotoCellDialogBase dlg) {
        owner = dlg;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.dialog.show();
    }
}
