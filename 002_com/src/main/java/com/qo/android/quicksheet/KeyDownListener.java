/*
 * Passes only key-down events to the shortcut handler and returns its verdict; key-up and other
 * actions return false, so normal view handling still receives them.
 */
package com.qo.android.quicksheet;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import com.qo.android.quicksheet.utils.KeyShortcutHandler;

final class KeyDownListener implements OnKeyListener {
    private KeyShortcutHandler keyHandler;

    KeyDownListener(KeyShortcutHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return keyHandler.handleKeyEvent(event);
            default:
                return false;
        }
    }
}
