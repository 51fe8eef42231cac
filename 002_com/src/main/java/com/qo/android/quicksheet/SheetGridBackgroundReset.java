/*
 * Paints the sheet grid view's background white each time it is run.
 */
package com.qo.android.quicksheet;

import android.graphics.Color;

final class SheetGridBackgroundReset implements Runnable {
    private QSSheetGridView gridView;

    SheetGridBackgroundReset(QSSheetGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        gridView.setBackgroundColor(Color.WHITE);
    }
}
