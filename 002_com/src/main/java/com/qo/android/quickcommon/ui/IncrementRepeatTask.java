package com.qo.android.quickcommon.ui;

import java.util.TimerTask;

/**
 * Timer that checks if the left button is still pressed and updates widget value with interval specified by
 * QOAdjustmentWidget#longClickDelay
 */
final class IncrementRepeatTask extends TimerTask {

    /**
     * IncrementLongClickListener that handles long click on QOAdjustmentWidget
     */
    final IncrementLongClickListener owner;

    /**
     * Constructor of {@link IncrementRepeatTask}.
     *
     * @param incrementLongClick
     *        IncrementLongClickListener that handles long click on QOAdjustmentWidget.
     */
    IncrementRepeatTask(IncrementLongClickListener incrementLongClick) {
        super();
        owner = incrementLongClick;
    }

    @Override
    public void run() {
        // Runs on the Timer thread; it keeps stepping only while the left button is enabled and
        // pressed.
        if (owner.widget.leftButton.isEnabled() && owner.widget.leftButton.isPressed()) {
            owner.widget.setValue(owner.widget.currentValue - owner.widget.step);
            double notify = owner.widget.currentValue;
            // Listener calls are posted to the button so they run on its thread instead of the
            // Timer thread.
            owner.widget.leftButton.post(new IncrementRepeatNotifier(this, notify));
        } else {
            // Releasing or disabling the button ends the repeat by cancelling the shared timer.
            owner.widget.repeatTimer.cancel();
            owner.widget.leftButton.post(new IncrementRepeatStopper(this));
        }
    }
}
