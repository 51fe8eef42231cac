/*
 * Makes the sheet tab bar visible whenever the clicked view is tapped.
 */
package com.qo.android.quicksheet;

import android.view.View;
import android.view.View.OnClickListener;

final class SheetTabClickListener implements OnClickListener {
    private Quicksheet quicksheet;

    SheetTabClickListener(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onClick(View v) {
        quicksheet.setSheetBarVisible(View.VISIBLE);
    }
}
