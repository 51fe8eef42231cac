package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

/**
 * Interface used by the container of the color picker in order to be notified if the mode
 * had been changed
 * 
 */
public interface ModeSelectedCallback {

    /**
     * Called when a new mode is selected
     * 
     * @param mode
     *            The selected mode
     */
    void onModeChanged(PickerMode mode);
}
