/*
 * Callback that tool box controls call with the value the user set.
 */
package com.qo.android.quickcommon.toolbox;

/**
 * Told the new value (for the align view, the alignment) when the user changes a tool box control.
 */
public interface ValueChangeListener {

    void onValueChanged(int value);
}
