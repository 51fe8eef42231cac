/*
 * Handles the Cancel button of the sheet rename dialog: it dismisses the owner's dialog without
 * notifying any listener, then hides the soft keyboard from the name field.
 */
package com.qo.android.quicksheet.dialogs;

import android.view.View;
import android.view.View.OnClickListener;

import com.qo.android.quickcommon.KeyboardManager;

final class CancelClickListener implements OnClickListener {
    private SheetRenameDialog owner;

    CancelClickListener(final SheetRenameDialog sheetRenameDialog) {
        this.owner = sheetRenameDialog;
    }

    @Override
    public void onClick(final View v) {
        owner.dialog.dismiss();
        KeyboardManager.getInstance().hideKeyboard(owner.nameEditText);
    }
}
