/*
 * When the confirm button is pressed, passes the fragment's selectedFile to the hosting activity.
 * The cast requires that activity to implement FilePickerCallbacks.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * indicates when the user clicked on the file picker confirm button
 */
final class FilePickerConfirmListener implements OnClickListener {

    private FilePickerFragment fragment;

    FilePickerConfirmListener(final FilePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ((FilePickerCallbacks) fragment.getActivity()).onFileChosen(fragment.selectedFile);
    }
}
