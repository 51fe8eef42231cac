/*
 * Handles a click on the widget's right button: raises the value by step, then posts a
 * DecrementNotifier to that button's queue.
 */
package com.qo.android.quickcommon.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class DecrementClickListener implements OnClickListener {
    final QOAdjustmentWidget widget;

    DecrementClickListener(QOAdjustmentWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.setValue(widget.currentValue + widget.step);
        // Read back after setValue so the notifier compares against what the widget actually
        // stored.
        double notify = widget.currentValue;
        widget.rightButton.post(new DecrementNotifier(this, notify));
    }
}
