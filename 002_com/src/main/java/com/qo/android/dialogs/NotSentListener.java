/*
 * Negative button listener that shows the file-was-not-sent toast in the activity of the owning
 * dialog.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qo.android.R;

final class NotSentListener implements DialogInterface.OnClickListener {
    private ModifiedFileDialog dialog;

    NotSentListener(ModifiedFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(dialog.activity, R.string.file_was_not_sent, 1).show();
    }
}
