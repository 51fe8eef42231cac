package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * On click listener implementation for triggering
 * actions in the color picker in the second mode
 */
final class ModeSelectedSecondClickListener implements OnClickListener {

    private ColorPickerModeSelectedView modeSelectedView;

    ModeSelectedSecondClickListener(ColorPickerModeSelectedView mView) {
        this.modeSelectedView = mView;
    }

    @Override
    public void onClick(View view) {
        // Any click on the bound view selects the secondary mode; the clicked view itself is never
        // inspected.
        this.modeSelectedView.updateSelection(PickerMode.SECONDARY);
    }
}
