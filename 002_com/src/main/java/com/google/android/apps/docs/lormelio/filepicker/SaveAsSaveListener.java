package com.google.android.apps.docs.lormelio.filepicker;

import android.view.View;

/**
 * implementation of {@link android.view.View.OnClickListener}
 * Dismisses the save as dialog and passes the destination folder and the entered name on.
 */
final class SaveAsSaveListener implements View.OnClickListener {

    private SaveAsFragment fragment;

    SaveAsSaveListener(final SaveAsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Dismisses first, then passes the folder and the raw typed name on without normalising it.
     */
    @Override
    public void onClick(final View view) {
        fragment.dismiss();
        SaveAsFragment.getSaveAsActivity(fragment).setPendingTextAndPickDirectory(fragment.destinationDir, fragment.fileNameEditText.getText().toString());
    }

}
