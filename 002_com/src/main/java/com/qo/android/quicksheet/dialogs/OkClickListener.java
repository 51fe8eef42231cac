/*
 * Handles the OK button of the sheet rename dialog: it reads the typed name, passes the sheet
 * index and that name to the owner's listeners, then dismisses the dialog.
 */
package com.qo.android.quicksheet.dialogs;

import android.view.View;
import android.view.View.OnClickListener;

import com.qo.android.quicksheet.listeners.OnSelectionListener;

import java.util.ArrayList;

final class OkClickListener implements OnClickListener {

    private SheetRenameDialog owner;

    OkClickListener(final SheetRenameDialog originalDialog) {
        this.owner = originalDialog;
    }

    @Override
    public void onClick(final View v) {
        final String newName = owner.nameEditText.getText().toString();

        // Listeners run only when the name actually changed, and the comparison is case-sensitive,
        // so "Sheet1" to "sheet1" counts as a change; a null original name just closes the dialog.
        if (owner.originalName != null && !owner.originalName.equals(newName)) {
            final ArrayList<OnSelectionListener> listeners = owner.listeners;
            if (listeners != null && listeners.size() > 0) {
                for (final OnSelectionListener listener : listeners) {
                    listener.onValueSelected(owner.sheetIndex, newName);
                }
            }
        }

        owner.dialog.dismiss();
    }
}
