/*
 * Base of the colour control's listeners; subclasses turn their own events into onColorPicked.
 */
package com.qo.android.quickcommon.toolbox;

/**
 * Takes a colour picked in a colour control as the text or highlight colour, as the control's
 * mode says, and shows it.
 */
public class ColorControlListener {

    protected final QOColorControl control;

    public ColorControlListener(QOColorControl control) {
        this.control = control;
    }

    public void onColorPicked(int color) {
        // The control's mode at the time of the pick decides which colour changes; the other one
        // is kept.
        if (control.textMode) {
            control.textColor = color;
        } else {
            control.highlightColor = color;
        }
        control.updateView();
    }
}
