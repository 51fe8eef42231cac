/*
 * Turns a released Back key into a call to the color picker view's own click handling, passing no
 * source view.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import com.qo.logger.Log2;

/**
 * Key listener implementation specially made for the color picker
 * 
 */
final class ColorPickerKeyListener implements OnKeyListener {

    private ColorPickerView pickerView;

    ColorPickerKeyListener(ColorPickerView mPickerView) {
        this.pickerView = mPickerView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Log2.debug("ColorPickerView.onKey");
        // Only the key-up half of Back is handled; key-down and every other key return false and
        // pass on to other handlers.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            pickerView.onClick(null);
            return true;
        }
        return false;
    }
}
