/*
 * Holds the Goto dialog's state and submit logic. Subclasses create the dialog, assign the two
 * buttons and then call setupViews. submitAddress rejects sheet-qualified input, parses the text
 * with POI's CellReference, checks that it is non-empty, dismisses the dialog and passes the text
 * to the listener. Any Throwable on that path shows a warning whose OK button reopens the dialog
 * through GotoCellCancelListener.
 */
package com.qo.android.quicksheet.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quicksheet.listeners.OnTextListener;
import com.qo.logger.Log2;

import org.apache.poi.hssf.util.CellReference;

/**
 * Dialog that allows the user to navigate to the specified cell address.
 */
public class GotoCellDialogBase {

    private Activity activity;
    protected Dialog dialog;
    protected EditText addressField;
    private OnTextListener listener;
    protected Button okButton;
    protected Button cancelButton;

    public GotoCellDialogBase(final Activity activity, final OnTextListener goToCellListener) {
        this.listener = goToCellListener;
        this.activity = activity;
    }

    public void submitAddress() {
        String text = addressField.getText().toString();
        try {
            // For example, "Sheet2!B3" throws here and ends in the warning below.
            if (text.indexOf("!") != -1) { // specifying the worksheet is not supported
                throw new RuntimeException("Unsupported address");
            }
            // The parsed reference is discarded; only an exception from its constructor matters.
            new CellReference(text);
            // Input that fails this check returns silently, leaving the dialog open with no
            // warning.
            if (isValidInput(text)) {
                dialog.dismiss();
                // The dialog is dismissed before the listener runs, so an exception from onText is
                // also caught and shows the warning, whose OK button reopens the dialog.
                listener.onText(text);
            } else {
                return;
            }
        } catch (Throwable e) {
            Dialog dialog = DialogBuilder.newBuilder(activity).setPositiveButton(android.R.string.ok, new GotoCellCancelListener(this)).create();
            dialog.setTitle(activity.getString(R.string.qs_goto_cell_dlg_enter_correct_cell_address));
            dialog.show();
            Log2.verbose("TESTPOINT: got to cell warning is shown");
            return;
        }
    }

    /**
     * Null or empty text gives false; whitespace-only text passes.
     */
    public boolean isValidInput(String str) {
        if ((str == null) || str.length() == 0) {
            return false;
        }
        return true;
    }

    public void show() {
        dialog.show();
        Log2.verbose("TESTPOINT: got to cell dialog is show");
    }

    /**
     * Binds the address field and the dialog buttons.
     */
    protected void setupViews() {
        // Precondition: okButton and cancelButton must already be assigned. addressField is first
        // assigned here, so submitAddress and GotoCellCloseListener depend on this having run.
        addressField = (EditText) dialog.findViewById(R.id.dlg_goto_field);
        addressField.requestFocus();
        addressField.addTextChangedListener(new AddressTextWatcher(this));
        okButton.setOnClickListener(new GotoCellOkListener(this));
        cancelButton.setOnClickListener(new GotoCellCloseListener(this));
    }
}
