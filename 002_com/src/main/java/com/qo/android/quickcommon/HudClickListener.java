package com.qo.android.quickcommon;

import android.view.View;

/**
 * Forwards every click to the listener; the listener must not be null.
 */
final class HudClickListener implements View.OnClickListener {

    private HudListener listener;

    HudClickListener(HudListener doHud) {
        listener = doHud;
    }
    /**
     * Method for click action.
     * @param v a view.
     */
    @Override
    public void onClick(View v) {
        listener.onActivated();
    }
}
