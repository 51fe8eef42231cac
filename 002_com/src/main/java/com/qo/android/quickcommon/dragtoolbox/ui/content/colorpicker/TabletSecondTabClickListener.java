package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener to be used by the color picker tablet for the second tab
 * 
 */
final class TabletSecondTabClickListener implements OnClickListener {

    private ColorPickerViewTablet tabletView;

    TabletSecondTabClickListener(ColorPickerViewTablet mPickerView) {
        this.tabletView = mPickerView;
    }

    @Override
    public void onClick(View view) {
        // Tab indices start at zero, so the second tab is index 1.
        tabletView.setActiveTab(1);
    }
}
