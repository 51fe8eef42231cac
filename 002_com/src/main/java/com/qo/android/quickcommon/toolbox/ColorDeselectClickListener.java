/*
 * Click handler of the colour control's highlight button.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;

/**
 * The colour control's highlight button: leaves text mode, so the highlight colour is edited.
 */
public class ColorDeselectClickListener implements View.OnClickListener {

    private final QOColorControl control;

    public ColorDeselectClickListener(QOColorControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // The mode changes first, so updateView redraws the control for the highlight colour.
        control.setDefaultTextMode(false);
        control.updateView();
    }
}
