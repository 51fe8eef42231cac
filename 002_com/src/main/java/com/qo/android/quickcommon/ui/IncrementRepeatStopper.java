/*
 * Posted by IncrementRepeatTask once repeating ends; run only checks for and reads the widget's
 * listener.
 */
package com.qo.android.quickcommon.ui;

final class IncrementRepeatStopper implements Runnable {
    private IncrementRepeatTask owner;

    IncrementRepeatStopper(IncrementRepeatTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.widget.valueListener != null) {
            AdjustmentListener listener = owner.owner.widget.valueListener;
        }
    }
}
