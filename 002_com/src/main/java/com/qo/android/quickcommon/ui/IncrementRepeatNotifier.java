package com.qo.android.quickcommon.ui;

/**
 * Posted by IncrementRepeatTask after each step.
 */
final class IncrementRepeatNotifier implements Runnable {

    private IncrementRepeatTask owner;

    private double value;

    /**
     * Instantiates a new increment repeat notifier.
     * 
     * @param owner
     *        the owner
     * @param value
     *        the value
     */
    IncrementRepeatNotifier(IncrementRepeatTask owner, double value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // Fires only if the value has not moved on since this step was posted.
        if (owner.owner.widget.valueListener != null && value == owner.owner.widget.currentValue) {
            owner.owner.widget.valueListener.onValueChanged(owner.owner.widget.currentValue);
        }
    }
}
