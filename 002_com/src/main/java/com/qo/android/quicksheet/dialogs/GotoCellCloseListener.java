/*
 * Handles the Cancel button by hiding the soft keyboard from the address field before dismissing
 * the dialog, without submitting the address.
 */
package com.qo.android.quicksheet.dialogs;

import android.view.View;

import com.qo.android.quickcommon.KeyboardManager;

/**
 * Cancels the Goto dialog.
 */
final class GotoCellCloseListener implements View.OnClickListener {
    private GotoCellDialogBase owner;

    GotoCellCloseListener(GotoCellDialogBase dlg) {
        owner = dlg;
    }
    @Override
    public void onClick(View view) {
        KeyboardManager.getInstance().hideKeyboard(owner.addressField);
        owner.dialog.dismiss();
    }
}
