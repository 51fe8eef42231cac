/*
 * Posted after a right-button click; calls onAdjustmentStopped only if the widget still holds the
 * captured value, so a report for an older value is dropped.
 */
package com.qo.android.quickcommon.ui;

final class DecrementNotifier implements Runnable {
    private DecrementClickListener owner;

    private double value;

    DecrementNotifier(DecrementClickListener owner, double value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.value == owner.widget.currentValue && owner.widget.valueListener != null) {
            owner.widget.valueListener.onAdjustmentStopped();
        }
    }
}
