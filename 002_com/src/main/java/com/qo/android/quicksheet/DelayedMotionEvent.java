/*
 * Runnable that, when run, reports a long click on the stored view to the controller of the owning
 * LongPressThread. The event and its coordinates are kept alongside, but run uses only the owner
 * and the view.
 */
package com.qo.android.quicksheet;

import android.view.MotionEvent;
import android.view.View;

final class DelayedMotionEvent implements Runnable {
    private int pointerX;
    private int pointerY;
    private MotionEvent event;
    private LongPressThread owner;
    private View targetView;

    DelayedMotionEvent(final LongPressThread owner, View view, MotionEvent event, int eventX, int eventY) {
        this.owner = owner;
        targetView = view;
        this.event = event;
        pointerX = eventX;
        pointerY = eventY;
    }

    @Override
    public void run() {
        owner.controller.onLongClick(targetView);
    }
}
