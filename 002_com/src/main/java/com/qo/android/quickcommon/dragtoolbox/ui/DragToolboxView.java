/*
 * Contract between the tool box tabs and the colour picker shown inside it: the tabs show and hide
 * the picker, set its mode and listener, and pass it the current colour or the no-colour state
 * without that colour coming back to them.
 */
package com.qo.android.quickcommon.dragtoolbox.ui;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerMode;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerModeListener;

/**
 * The format tool box as its tabs see it: it shows and hides its colour picker and tells the
 * picker which colour and mode to show.
 */
public interface DragToolboxView {

    /** Shows the colour picker in place of the tabs. */
    void show();

    void hide();

    /** Makes the listener the one the picker reports its mode to. */
    void applyColorPicker(PickerModeListener listener);

    void setColorPickerMode(PickerMode mode);

    /** Selects the colour in the picker without reporting it back. */
    void setColorPickerSelectedColorNoNotify(int rgbWithAlpha);

    /** Shows that the selection has no colour. */
    void setNoColorMode();
}
