package com.qo.android.quickcommon.ui;

import android.view.View;
import android.view.View.OnLongClickListener;

import java.util.Timer;

/**
 * Handles long click on the left button of {@link QOAdjustmentWidget}.
 */
final class IncrementLongClickListener implements OnLongClickListener {

    /**
     * Adjustment widget, which listener use.
     */
    final QOAdjustmentWidget widget;

    /**
     * Constructor of {@link IncrementLongClickListener}.
     *
     * @param widget
     *        adjustment widget, which listener use.
     */
    IncrementLongClickListener(QOAdjustmentWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onLongClick(View view) {
        // Cancels any earlier repeat timer so two timers never step the value at once.
        if (widget.repeatTimer != null) {
            widget.repeatTimer.cancel();
            widget.repeatTimer.purge();
        }
        if (widget.valueListener != null) {
            AdjustmentListener listener = widget.valueListener;
        }
        // Repeats the step every longClickDelay after an initial delay of the same length, on the
        // Timer's background thread.
        widget.repeatTimer = new Timer();
        widget.repeatTimer.schedule(new IncrementRepeatTask(this), widget.longClickDelay, widget.longClickDelay);
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}
