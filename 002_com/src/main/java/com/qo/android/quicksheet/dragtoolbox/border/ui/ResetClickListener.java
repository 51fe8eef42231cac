package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Implementation of ClickListener that resets the borders in the chooser view.
 */
final class ResetClickListener implements OnClickListener {
    private QSBorderTabView tabView;

    ResetClickListener(QSBorderTabView tabView) {
        this.tabView = tabView;
    }

    /**
     * Only the chooser view's borders are reset; the selected color and style remain.
     */
    public void onClick(View view) {
        tabView.chooserView.resetBorders();
    }

}
