/*
 * Creates the concrete Goto dialog: the constructor inflates the layout and builds the dialog with
 * OK and Cancel buttons that have no listeners. show calls super.show first, since the buttons and
 * the address field are looked up in the shown dialog and setupViews needs them. Setting click
 * listeners directly on the buttons replaces the dialog's own button handling, so the dialog is
 * dismissed only where submitAddress or GotoCellCloseListener dismiss it.
 */
package com.qo.android.quicksheet.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.quicksheet.listeners.OnTextListener;

/**
 * Dialog that allows the user to navigate to the specified cell address.
 */
public final class GotoCellDialog extends GotoCellDialogBase {

    public GotoCellDialog(final Activity activity, final OnTextListener goToCellListener) {
        super(activity, goToCellListener);
        final View view = LayoutInflater.from(activity).inflate(R.layout.qs_dlg_goto, null);
        dialog = DialogBuilder.newBuilder(activity).setView(view).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setTitle(R.string.qs_goto_cell_dlg_enter_cell_address);

    }

    @Override
    public void show() {
        super.show();
        okButton = (Button) dialog.findViewById(android.R.id.button1);
        // OK starts disabled on every show; later edits reach the AddressTextWatcher attached in
        // setupViews.
        okButton.setEnabled(false);
        cancelButton = (Button) dialog.findViewById(android.R.id.button2);
        setupViews();
        // The keyboard is requested only after setupViews has bound and focused the address field.
        KeyboardManager.getInstance().showKeyboard(addressField);
    }
}
