package com.qo.android.quicksheet.dialogs;

import android.content.DialogInterface;

/**
 * Returns the user to the "Edit Link" dialog on acknowledgment of the warning "Enter valid link".
 */
final class EditLinkWarningListener implements DialogInterface.OnClickListener {
    private EditLinkDialog owner;

    EditLinkWarningListener(EditLinkDialog dlg) {
        owner = dlg;
    }

    @Override
    public void onClick(DialogInterface warningDialog, int which) {
        warningDialog.dismiss();
        owner.dialog.show();
    }
}
