package com.qo.android.quicksheet.dragtoolbox.border.ui;

/**
 * Listener notified when the border has been changed.
 */
public interface BorderChangeListener {

    /**
     * Called after a border has been changed.
     */
    void onBorderChanged();
}
