/*
 * Runnable that writes the widget's value into valueView, skipping the update if currentValue has
 * changed since it was posted.
 */
package com.qo.android.quickcommon.ui;

final class ValueTextUpdater implements Runnable {
    private double value;

    private QOAdjustmentWidget widget;

    ValueTextUpdater(QOAdjustmentWidget widget, double value) {
        this.widget = widget;
        this.value = value;
    }

    @Override
    public void run() {
        if (value == widget.currentValue) {
            String valueString;
            if (widget.valueFormat != null) {
                // With a format such as "%.1f", 1.5 becomes "1.5"; without one, concatenation
                // gives Java's double text, so 2.0 becomes "2.0".
                valueString = String.format(widget.valueFormat, widget.currentValue);
            } else {
                valueString = widget.currentValue + "";
            }
            widget.valueView.setText(valueString);
        }
    }
}
