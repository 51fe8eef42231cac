/*
 * Click handler of the colour control's text button.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;

/**
 * The colour control's text button: selects text mode, so the text colour is edited.
 */
public class ColorSelectClickListener implements View.OnClickListener {

    private final QOColorControl control;

    public ColorSelectClickListener(QOColorControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // The mode is set before updateView, so the redrawn control already edits the text colour.
        control.setDefaultTextMode(true);
        control.updateView();
    }
}
