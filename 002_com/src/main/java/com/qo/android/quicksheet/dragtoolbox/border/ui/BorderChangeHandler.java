package com.qo.android.quicksheet.dragtoolbox.border.ui;

/**
 * Handles border changes reported for the tab view.
 */
final class BorderChangeHandler implements BorderChangeListener {
    private QSBorderTabView tabView;

    BorderChangeHandler(QSBorderTabView tabView) {
        this.tabView = tabView;
    }
    public void onBorderChanged() {
        // The returned color is discarded.
        tabView.colorButton.getColor();
    }

}
