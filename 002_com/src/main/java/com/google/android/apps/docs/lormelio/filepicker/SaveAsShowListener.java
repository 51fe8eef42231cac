/*
 * When the save-as dialog appears, refreshes the save button state and asks for the soft keyboard
 * on the file name field.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.inputmethod.InputMethodManager;

/**
 * implementation of {@link android.content.DialogInterface.OnShowListener}
 * Listens for the save as dialog pop-ups.
 */
final class SaveAsShowListener implements OnShowListener {

    private SaveAsFragment fragment;

    SaveAsShowListener(final SaveAsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        SaveAsFragment.updateSaveButton(fragment);
        final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, so the keyboard may stay hidden.
        imm.showSoftInput(fragment.fileNameEditText, InputMethodManager.SHOW_IMPLICIT);
    }

}
