/*
 * Timer task that raises the value by step on the timer's background thread while the right button
 * stays enabled and pressed, and ends the repeat otherwise.
 */
package com.qo.android.quickcommon.ui;

import java.util.TimerTask;

final class DecrementRepeatTask extends TimerTask {
    final DecrementLongClickListener owner;

    DecrementRepeatTask(DecrementLongClickListener decrementLongClick) {
        super();
        owner = decrementLongClick;
    }

    @Override
    public void run() {
        if (owner.widget.rightButton.isEnabled() && owner.widget.rightButton.isPressed()) {
            owner.widget.setValue(owner.widget.currentValue + owner.widget.step);
            double notify = owner.widget.currentValue;
            // The captured value lets the notifier skip steps already overtaken by a newer value.
            owner.widget.rightButton.post(new DecrementRepeatNotifier(this, notify));
        } else {
            // Cancelling the widget's repeat timer ends further runs.
            owner.widget.repeatTimer.cancel();
            owner.widget.rightButton.post(new DecrementRepeatStopper(this));
        }
    }
}
