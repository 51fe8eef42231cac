/*
 * Starts auto-repeat on a long press of the right button: a new java.util.Timer runs
 * DecrementRepeatTask after longClickDelay and then every longClickDelay milliseconds.
 */
package com.qo.android.quickcommon.ui;

import android.view.View;
import android.view.View.OnLongClickListener;

import java.util.Timer;

final class DecrementLongClickListener implements OnLongClickListener {
    final QOAdjustmentWidget widget;

    DecrementLongClickListener(QOAdjustmentWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onLongClick(View view) {
        // Stops any earlier repeat timer so only one keeps changing the value.
        if (widget.repeatTimer != null) {
            widget.repeatTimer.cancel();
            widget.repeatTimer.purge();
        }

        if (widget.valueListener != null) {
            AdjustmentListener listener = widget.valueListener;
        }

        widget.repeatTimer = new Timer();
        widget.repeatTimer.schedule(new DecrementRepeatTask(this), widget.longClickDelay, widget.longClickDelay);

        // True consumes the long press, so no click follows on release.
        return true;
    }
}
