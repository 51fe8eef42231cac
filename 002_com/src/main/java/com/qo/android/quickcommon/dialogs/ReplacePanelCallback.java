/*
 * Listener of the panel: the shown panel is passed in, while hiding carries nothing.
 */
package com.qo.android.quickcommon.dialogs;

/**
 * Told when the search and replace panel comes and goes.
 */
public interface ReplacePanelCallback {

    void onPanelShown(ReplacePanel panel);

    void onPanelHidden();
}
