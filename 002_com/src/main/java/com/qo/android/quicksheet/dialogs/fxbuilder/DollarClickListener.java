package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

/**
 * Inserts "$" at the formula cursor.
 */
final class DollarClickListener implements View.OnClickListener {
    private SymbolPanel panel;

    DollarClickListener(SymbolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.insertSymbol("$");
    }
}
