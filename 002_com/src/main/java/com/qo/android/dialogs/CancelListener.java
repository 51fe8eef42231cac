/*
 * Passes the cancel event of a dialog on to the owning DiscardChangesDialog, which handles it in
 * cancelAndClose.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private DiscardChangesDialog owner;

    CancelListener(DiscardChangesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.cancelAndClose();
    }
}
