package com.qo.android.dialogs;

import android.content.DialogInterface;

import com.qo.android.R;
import com.qo.android.utils.ToastHelper;

final class NotSentListener implements DialogInterface.OnClickListener {
    private ModifiedFileDialog dialog;

    NotSentListener(ModifiedFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Passes 1 as the toast duration.
        ToastHelper.makeText(dialog.activity, R.string.file_was_not_sent, 1).show();
    }
}
