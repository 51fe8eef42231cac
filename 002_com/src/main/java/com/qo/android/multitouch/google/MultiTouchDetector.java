/*
 * Feeds each event to a ScaleGestureDetector and, when no pinch is going on, to a platform
 * GestureDetector. Their listeners write the callback's answers into handled, which onTouchEvent
 * clears first and returns last.
 */
package com.qo.android.multitouch.google;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Finds pinches (two fingers moving apart or together) and drags (one finger moving) in a stream
 * of touch events and reports them to a MultiTouchCallback. While a pinch is in progress no drag
 * is reported.
 */
public class MultiTouchDetector {
    private final ScaleGestureDetector pinchDetector;
    private final android.view.GestureDetector dragDetector;

    /** Set by the listeners when the callback handles a step of the current event. */
    boolean handled;

    public MultiTouchDetector(Context context, MultiTouchCallback callback) {
        pinchDetector = new ScaleGestureDetector(context, new PinchListener(this, callback));
        dragDetector = new android.view.GestureDetector(context, new DragListener(this, callback));
    }

    /**
     * @return whether the event made a pinch or drag step that the callback handled
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared for each event so that an answer from an earlier event is not returned again.
        handled = false;
        // The pinch detector must see the event first so that isInProgress() already counts a
        // pinch that this event starts.
        pinchDetector.onTouchEvent(event);
        // During a pinch the drag detector does not get the event at all.
        if (!pinchDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return handled;
    }
}
