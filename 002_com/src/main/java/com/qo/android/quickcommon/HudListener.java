/*
 * Callback fired when the HUD layout is clicked.
 */
package com.qo.android.quickcommon;

public interface HudListener {

    void onActivated();
}
