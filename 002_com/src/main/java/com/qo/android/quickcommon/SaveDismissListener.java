package com.qo.android.quickcommon;

import android.content.DialogInterface;

/**
 * After the save-failed dialog closes, marks the document modified and finishes the activity
 * unless it is already finishing.
 */
final class SaveDismissListener implements DialogInterface.OnDismissListener {

    private SaveManager manager;

    SaveDismissListener(SaveManager manager) {
        this.manager = manager;
    }

    /**
     * Method to manage the save failed dialog.
     * @param dialog a dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!manager.activity.isFinishing()) {
            manager.activity.onDocumentModified();
            manager.activity.finish();
        }
    }
}
