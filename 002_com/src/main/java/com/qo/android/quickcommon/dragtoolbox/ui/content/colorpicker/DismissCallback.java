package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

/**
 * Interface used by the container of the Color picker in order to know if it should be dismissed.
 * 
 */
public interface DismissCallback {

    /**
     * Called to notify that the color picker should be dismissed
     */
    public abstract void onDismiss();
}
