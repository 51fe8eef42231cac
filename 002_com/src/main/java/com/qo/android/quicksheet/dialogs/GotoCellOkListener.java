/*
 * Handles the OK button by passing the click to submitAddress, which validates the address,
 * dismisses the dialog and navigates, or shows the warning.
 */
package com.qo.android.quicksheet.dialogs;

import android.view.View;

/**
 * Triggers the navigation on Goto dialog.
 */
final class GotoCellOkListener implements View.OnClickListener {
    private GotoCellDialogBase owner;

    GotoCellOkListener(GotoCellDialogBase dlg) {
        owner = dlg;
    }

    @Override
    public void onClick(View view) {
        owner.submitAddress();
    }
}
