/*
 * Click handler of the colour control's more button.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;

/**
 * The colour control's more button: switches between the palette grid and the view the colour
 * data's type asks for.
 */
public class ColorToggleClickListener implements View.OnClickListener {

    private final QOColorControl control;

    public ColorToggleClickListener(QOColorControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // Each click flips the flag, so two clicks come back to the first view; updateView then
        // shows the one now chosen.
        control.hasColorData = !control.hasColorData;
        control.updateView();
    }
}
