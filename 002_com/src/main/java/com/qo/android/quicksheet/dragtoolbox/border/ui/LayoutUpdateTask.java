/*
 * Deferred job that rebuilds the border chooser for a new layout and then restores the given
 * styles and colors.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import java.util.Map;

/**
 * Runnable class to update the layout.
 */
@SuppressWarnings("rawtypes")
final class LayoutUpdateTask implements Runnable {
    private QSBorderChooserView chooserView;
    private int layout;
    private Map styles;
    private Map colors;

    LayoutUpdateTask(QSBorderChooserView view, int newLayout, Map newStyles, Map newColors) {
        chooserView = view;
        layout = newLayout;
        styles = newStyles;
        colors = newColors;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        // Order matters: set the layout, rebuild the segments, apply the stored style and color
        // maps through the static helper, and finally refresh the view.
        chooserView.setLayout(layout);
        chooserView.initSegments();
        QSBorderChooserView.applyProperties(chooserView, styles, colors);
        chooserView.refresh();
    }
}
