/*
 * Key listener on the search field: a back key-down asks Quicksheet to close the formula builder,
 * and every key-up is consumed.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class BackKeyListener implements OnKeyListener {
    private FxBuilderDialog owner;

    BackKeyListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // Other key-downs return false so typing reaches the field.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.quicksheet.closeFormulaBuilder();
            return true;
        }
        return false;
    }
}
