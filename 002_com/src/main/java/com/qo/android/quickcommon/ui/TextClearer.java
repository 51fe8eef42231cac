/*
 * Runnable that empties the widget's value text when it runs.
 */
package com.qo.android.quickcommon.ui;

final class TextClearer implements Runnable {
    private QOAdjustmentWidget widget;

    TextClearer(QOAdjustmentWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        widget.valueView.setText("");
    }
}
