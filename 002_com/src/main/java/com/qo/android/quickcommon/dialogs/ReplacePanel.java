package com.qo.android.quickcommon.dialogs;

import android.view.View;

/**
 * The search and replace panel shown over the editor.
 */
public interface ReplacePanel {

    /**
     * The panel's view, whose place and height the editor makes room for.
     */
    View getPanelView();
}
