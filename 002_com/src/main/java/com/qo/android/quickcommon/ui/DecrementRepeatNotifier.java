/*
 * Posted by DecrementRepeatTask after each step; on the UI thread it calls onAdjustmentStopped
 * only while currentValue still equals that step's captured value.
 */
package com.qo.android.quickcommon.ui;

final class DecrementRepeatNotifier implements Runnable {
    private DecrementRepeatTask owner;

    private double value;

    DecrementRepeatNotifier(DecrementRepeatTask owner, double value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        if (owner.owner.widget.valueListener != null && value == owner.owner.widget.currentValue) {
            owner.owner.widget.valueListener.onAdjustmentStopped();
        }
    }
}
