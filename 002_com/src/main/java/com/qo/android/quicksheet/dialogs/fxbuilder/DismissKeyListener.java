/*
 * Key listener for the small-screen dialog popup: a back, menu or search key-down dismisses the
 * builder, and every key-up is consumed.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

/** Listens keypress events to dismiss Formula Builder dialog. */
final class DismissKeyListener implements OnKeyListener {
    private FxBuilderDialog owner;

    DismissKeyListener(FxBuilderDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            owner.dismiss();
        }
        // Key-downs return false even after dismissing, so the dialog's own key handling still
        // runs.
        return false;
    }
}
