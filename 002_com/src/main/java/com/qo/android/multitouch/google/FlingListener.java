/*
 * Turns platform down and fling events into plain coordinates and velocities; the listener's
 * answers go back to the platform detector as its own.
 */
package com.qo.android.multitouch.google;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * Hands the downs and flings of the platform detector to a MultiTouchGestureListener.
 */
final class FlingListener extends SimpleOnGestureListener {
    private final MultiTouchGestureListener listener;

    FlingListener(MultiTouchGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Only the down position is passed on, not the MotionEvent itself.
        return listener.onDown(event.getX(), event.getY());
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY) {
        return listener.onFling(velocityX, velocityY);
    }
}
