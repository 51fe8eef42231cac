/*
 * Handles the negative button by dismissing the owner's dialog without creating an undo entry, so
 * the cell's hyperlink stays as it was.
 */
package com.qo.android.quicksheet.dialogs;

import android.content.DialogInterface;

/**
 * Cancels changes made in the Edit Link dialog.
 */
final class EditLinkCancelListener implements DialogInterface.OnClickListener {
    private EditLinkDialog owner;

    EditLinkCancelListener(EditLinkDialog dlg) {
        owner = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }
}
