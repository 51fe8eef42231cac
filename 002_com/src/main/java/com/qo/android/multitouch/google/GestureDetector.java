/*
 * Wraps a platform GestureDetector fed with a TapListener, so the caller makes one call per event
 * and gets back a boolean that only a handled double tap makes true.
 */
package com.qo.android.multitouch.google;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Finds double taps in a stream of touch events and reports them to a SimpleGestureListener.
 */
public class GestureDetector {
    private final android.view.GestureDetector detector;

    public GestureDetector(Context context, SimpleGestureListener listener) {
        // Fully qualified because this class has the same simple name as the platform class.
        detector = new android.view.GestureDetector(context, new TapListener(listener));
    }

    /**
     * @return true for the event that completes a double tap the listener handled
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
