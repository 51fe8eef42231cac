package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Implementation of ClickListener that applies the border style in the chooser view.
 */
final class ClearClickListener implements OnClickListener {
    private QSBorderTabView tabView;

    ClearClickListener(QSBorderTabView tabView) {
        this.tabView = tabView;
    }

    public void onClick(View view) {
        // The color read afterwards is unused.
        tabView.chooserView.applyBorderStyle();
        tabView.colorButton.getColor();
    }

}
