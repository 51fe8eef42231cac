package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener to be used by the color picker tablet for the first tab
 * 
 */
final class TabletFirstTabClickListener implements OnClickListener {

    private ColorPickerViewTablet tabletView;

    TabletFirstTabClickListener(ColorPickerViewTablet mPickerView) {
        this.tabletView = mPickerView;
    }

    @Override
    public void onClick(View view) {
        // Tab indices start at zero, so the first tab is index 0.
        tabletView.setActiveTab(0);
    }
}
