/*
 * Posted by DecrementRepeatTask once repeating ends; run only checks for and reads the widget's
 * listener.
 */
package com.qo.android.quickcommon.ui;

final class DecrementRepeatStopper implements Runnable {
    private DecrementRepeatTask owner;

    DecrementRepeatStopper(DecrementRepeatTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.widget.valueListener != null) {
            AdjustmentListener listener = owner.owner.widget.valueListener;
        }
    }
}
