/*
 * Handles a click on the tab view's color button by opening the host's color picker, seeded with
 * the button's current color. With no host set, the click does nothing.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Internal OnClickListener used for color display buttons.
 */
final class ColorPickerClickListener implements OnClickListener {
    private QSBorderTabView tabView;
    ColorPickerClickListener(QSBorderTabView tabView){
        this.tabView = tabView;
    }
    public void onClick(View view) {
        if (tabView.toolboxHost != null) {
            tabView.toolboxHost.setColorPickerMode(tabView.colorPickerContent);
            tabView.toolboxHost.show();
            // This runs after the picker mode is set and shown, so the selection applies to the
            // color picker content.
            tabView.toolboxHost.setColorPickerSelectedColorNoNotify(tabView.colorButton.getColor());

        }
    }
}
