package com.qo.android.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the search key so that it does not reach the dialog.
 */
public final class SearchKeyIgnorer implements DialogInterface.OnKeyListener {
    /**
     * Shared stateless instance; the private constructor makes this the only one.
     */
    public static final DialogInterface.OnKeyListener instance =
            new SearchKeyIgnorer();

    private SearchKeyIgnorer() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key so the dialog never sees it; every other key falls
        // through with false and is handled normally.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;

            default:
                return false;
        }
    }

}
