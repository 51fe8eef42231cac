/*
 * A TextWatcher for the save-as dialog's name field. Only afterTextChanged acts; it runs after
 * every edit, typing or pasting alike.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * implementation of {@link android.text.TextWatcher}
 * Marks the save as dialog's name as edited and updates the save button with every change.
 */
final class FileNameWatcher implements TextWatcher {

    /**
     * The fragment whose edited flag and save button each change updates.
     */
    private SaveAsFragment fragment;

    FileNameWatcher(final SaveAsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The flag is set on any change, even one that leaves the same text.
        fragment.hasEdited = true;
        // Runs on every edit, so the button follows the name as it is typed.
        SaveAsFragment.updateSaveButton(fragment);
    }
}
