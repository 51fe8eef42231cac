package com.google.android.apps.docs.lormelio.filepicker;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * implementation of {@link android.content.DialogInterface.OnClickListener}
 * Listens for when the user click on the cancel button within the dialog pop-up.
 */
final class SaveAsCancelListener implements OnClickListener {

    private SaveAsFragment fragment;

    SaveAsCancelListener(final SaveAsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Goes to the fragment's cancel handling so a button cancel and a back-press cancel act the
     * same.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.onCancel(dialog);
    }

}
