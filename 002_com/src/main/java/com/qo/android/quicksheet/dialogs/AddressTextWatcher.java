/*
 * Text watcher that re-checks the Goto dialog's input after every edit and enables the OK button
 * exactly when the dialog's isValidInput accepts the text.
 */
package com.qo.android.quicksheet.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the Goto dialog's OK button only while the address field holds some text; the address
 * itself is checked when OK is pressed.
 */
final class AddressTextWatcher implements TextWatcher {
    private GotoCellDialogBase owner;

    AddressTextWatcher(GotoCellDialogBase dlg) {
        owner = dlg;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks the whole current text, not just the changed part, and sets the owner's
        // package-visible okButton directly.
        owner.okButton.setEnabled(owner.isValidInput(s.toString()));
    }
}
