/*
 * Builds a two-button prompt from a message string resource. The Save button calls the subclass's
 * onConfirm, and the Cancel button shows a toast saying the file was not sent. Both buttons also
 * close the dialog, as AlertDialog buttons do by default.
 */
package com.qo.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.logger.Log2;

/**
 * Save/Cancel prompt for a modified file; cancelling reports that the file was not sent.
 * 
 */
public abstract class ModifiedFileDialog {
    /**
     * Visible in the package so NotSentListener can use it as the context for its toast.
     */
    protected OfficeEditorActivity activity;
    private final Dialog dialog;

    public ModifiedFileDialog(OfficeEditorActivity activity, int message) {
        this.activity = activity;

        String[] choices = new String[] {activity.getString(R.string.Save), activity.getString(android.R.string.cancel)};
        String title = activity.getString(message);

        dialog = new AlertDialog.Builder(activity).setMessage(title)
            .setPositiveButton(choices[0], new ConfirmListener(this))
            .setNegativeButton(choices[1], new NotSentListener(this))
            .create();
    }

    public abstract void onConfirm();

    public void show() {
        if (dialog != null) {
            dialog.show();
            Log2.verbose("TESTPOINT: File modified dialog appeared");
        }

    }

}
