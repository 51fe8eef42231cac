/*
 * Edit text that, on tablets, turns off the input method's fullscreen extract editing UI, applying
 * the setting from each of its three constructors.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import unnamed.DeviceUtils;

public class NonExctractableEditText extends EditText {

    public NonExctractableEditText(final Context context) {
        super(context);

        disableFullscreenIme();
    }

    public NonExctractableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        disableFullscreenIme();
    }

    public NonExctractableEditText(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        disableFullscreenIme();
    }

    /**
     * Disables the fullscreen (extract) keyboard UI when the device check passes.
     */
    private void disableFullscreenIme() {

        if (DeviceUtils.isTablet(getResources())) {
            final int imeOptions = getImeOptions();
            // ORs the flag into the current options so the other IME options and flags already set
            // on the view are kept.
            setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }
}
