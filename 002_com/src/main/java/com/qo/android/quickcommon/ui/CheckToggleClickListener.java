package com.qo.android.quickcommon.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles click on WrapTextLayoutButton's layout and toggles its check box.
 */
final class CheckToggleClickListener implements OnClickListener {

    /**
     * Button, which listener use.
     */
    private WrapTextLayoutButton button;

    /**
     * Constructor of {@link CheckToggleClickListener}.
     *
     * @param button
     *        button, which listener use.
     */
    CheckToggleClickListener(WrapTextLayoutButton button) {
        this.button = button;
    }

    /**
     * Handles click on WrapTextLayoutButton.
     *
     * @param view
     *        clicked view.
     */
    @Override
    public void onClick(View view) {
        // Flips the checkbox only; the button's checked field and its listener are unchanged.
        button.checkBox.setChecked(!button.checkBox.isChecked());
    }
}
