package com.qo.android.quickcommon.ui;

/**
 * Listener of changes in {@link QOAdjustmentWidget}.
 */
public interface AdjustmentListener {

    /**
     * Adjustment stopped.
     */
    void onAdjustmentStopped();

    /**
     * Value changed.
     * 
     * @param value
     *        - new value
     */
    void onValueChanged(double value);
}
