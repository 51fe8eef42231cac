/*
 * Passes platform scroll steps on to a MultiTouchCallback as drags, storing each answer in the
 * owning MultiTouchDetector's handled field, which that detector clears before every event.
 */
package com.qo.android.multitouch.google;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * Hands each scroll step of the platform detector to the callback as a drag.
 */
final class DragListener extends SimpleOnGestureListener {
    private final MultiTouchDetector owner;
    private final MultiTouchCallback callback;

    DragListener(MultiTouchDetector owner, MultiTouchCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * A finger moving 10 px right arrives as distanceX = -10, so onDrag gets dx = 10.
     */
    @Override
    public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        // the platform gives the distance from the new position back to the old one
        owner.handled = callback.onDrag(-distanceX, -distanceY);
        return owner.handled;
    }
}
