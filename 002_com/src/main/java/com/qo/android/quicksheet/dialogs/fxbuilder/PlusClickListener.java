package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

/**
 * Inserts "+" at the formula cursor.
 */
final class PlusClickListener implements View.OnClickListener {
    private SymbolPanel panel;

    PlusClickListener(SymbolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.insertSymbol("+");
    }
}
