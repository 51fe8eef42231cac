/*
 * Shows a save-failed dialog on the UI thread. Its OK button cancels it, and dismissal is handled
 * by SaveDismissListener.
 */
package com.qo.android.quickcommon;

import android.app.Dialog;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;

final class SaveErrorRunnable implements Runnable {

    private SaveManager manager;

    private Exception exception;

    SaveErrorRunnable(SaveManager manager, Exception exception) {
        this.manager = manager;
        this.exception = exception;
    }

    @Override
    public void run() {
        DialogBuilder dialogBuilder = DialogBuilder.newBuilder(manager.activity);
        String save_params = manager.activity.getString(R.string.save_failed_msg);
        Dialog dialog = dialogBuilder.setMessage(save_params).setPositiveButton(R.string.ok, new CancelClickListener()).create();
        dialog.setTitle(R.string.save_failed_dialog_title);
        // Dismissing, even through OK, marks the document modified and finishes the activity
        // unless it is already finishing.
        dialog.setOnDismissListener(new SaveDismissListener(manager));
        dialog.show();
    }
}
