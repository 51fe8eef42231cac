package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

final class ColorPickerConstructorToken {

    /**
     * With only a private constructor, no instance can be created outside this class.
     */
    private ColorPickerConstructorToken() {
        // forbidden default constructor
    }
}
