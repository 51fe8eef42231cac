/*
 * Records sheet events as boolean flags set by listener callbacks, and clears them only through
 * resetFlags. The fields are volatile, so a flag set on one thread is seen by readers on others.
 * hasPendingContent additionally requires the device to be supported. onSheetOpened and
 * onSheetClosed change no flag.
 */
package com.qo.android.quicksheet;

import unnamed.DeviceUtils;

/**
 * 
 * Helper to hold multiple sheet change flags
 */
public final class SheetChangeFlags implements com.qo.android.quicksheet.listeners.OnSheetChangeListener {

    private volatile boolean contentChanged = false;

    private volatile boolean scrollChanged = false;

    private volatile boolean selectionChanged = false;

    private volatile boolean formulaChanged = false;

    SheetChangeFlags() {
    }
    
    /**
     * Resets all flags
     */
    public void resetFlags() {
        contentChanged = false;
        selectionChanged = false;
        formulaChanged = false;
        scrollChanged = false;
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    public boolean hasPendingContent() {
        return (DeviceUtils.isSupported() && contentChanged);
    }

    @Override
    public void onRowsChanged() {
        scrollChanged = true;
    }

    @Override
    public void onColumnsChanged() {
        selectionChanged = true;
    }

    @Override
    public void onSheetResized() {
        formulaChanged = true;
    }

    @Override
    public void onSheetOpened() {
        // Do nothing
    }

    @Override
    public void onSheetClosed() {
        // Do nothing
    }

    @Override
    public void onSheetScrolled() {
        contentChanged = true;
    }

}
