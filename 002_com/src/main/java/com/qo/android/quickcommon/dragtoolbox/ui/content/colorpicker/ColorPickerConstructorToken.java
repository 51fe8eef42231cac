package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

final class ColorPickerConstructorToken {

    /**
     * Instances come only from the package-visible constructor.
     */
    private ColorPickerConstructorToken() {
        // forbidden default constructor
    }

    /**
     * The byte argument only makes this constructor package-visible, for the picker's mode
     * tokens.
     */
    ColorPickerConstructorToken(final byte ignore) {
        this();
    }
}
