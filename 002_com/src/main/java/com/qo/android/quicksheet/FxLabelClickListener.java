/*
 * Click handler that toggles formula mode, reading the apply button's visibility as the mode's
 * current state.
 */
package com.qo.android.quicksheet;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The fx button: switches formula mode on, with the function builder where there is one, or off
 * when it is on.
 */
final class FxLabelClickListener implements OnClickListener {
    private final Quicksheet quicksheet;

    FxLabelClickListener(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onClick(View v) {
        // A visible apply button means formula mode is on, so this click turns it off.
        if (quicksheet.getFxApplyButton().getVisibility() == View.VISIBLE) {
            quicksheet.exitFormulaMode();
        } else {
            quicksheet.enterFormulaMode();
            // tablets open the function builder next to the button
            if (quicksheet.getFormulaBuilderPanel() != null) {
                quicksheet.getFormulaBuilderPanel().reset();
            }
        }
    }
}
