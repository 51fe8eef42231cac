package com.qo.android.quickcommon.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Lowers QOAdjustmentWidget's value by its step and notifies the listener.
 */
final class IncrementClickListener implements OnClickListener {

    /**
     * Adjustment widget, which listener use.
     */
    final QOAdjustmentWidget widget;

    /**
     * Constructor of {@link IncrementClickListener}.
     *
     * @param widget
     *        adjustment widget, which listener use.
     */
    IncrementClickListener(QOAdjustmentWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        // The notification is posted so that it runs after pending work on the button's thread.
        widget.setValue(widget.currentValue - widget.step);
        // Captures the new value so a later click can make this notification stale.
        double notify = widget.currentValue;
        widget.leftButton.post(new IncrementNotifier(this, notify));
    }
}
