/*
 * Click handler that asks the shared symbol panel to insert a colon at the current formula cursor.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

final class ColonClickListener implements View.OnClickListener {
    private SymbolPanel panel;

    ColonClickListener(SymbolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.insertSymbol(":");
    }
}
