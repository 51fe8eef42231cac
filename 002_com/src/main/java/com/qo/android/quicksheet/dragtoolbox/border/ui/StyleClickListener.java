package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Implementation of ClickListener that applies the middle borders in the chooser view.
 */
final class StyleClickListener implements OnClickListener {
    private QSBorderTabView tabView;

    StyleClickListener(QSBorderTabView tabView) {
        this.tabView = tabView;
    }

    public void onClick(View view) {
        // The color read afterwards is unused.
        tabView.chooserView.applyMiddleBorders();
        tabView.colorButton.getColor();
    }

}
