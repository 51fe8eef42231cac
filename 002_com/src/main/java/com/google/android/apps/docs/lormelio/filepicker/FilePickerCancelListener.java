package com.google.android.apps.docs.lormelio.filepicker;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * indicates when the user clicks on the file picker cancel button
 */
final class FilePickerCancelListener implements OnClickListener {

    private FilePickerFragment fragment;

    FilePickerCancelListener(final FilePickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hands the dialog to the fragment's cancel path, the same one used when the dialog is
     * dismissed.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.onCancel(dialog);
    }

}
