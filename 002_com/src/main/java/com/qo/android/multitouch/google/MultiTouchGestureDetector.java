/*
 * Puts a platform GestureDetector, fed with a FlingListener, behind an enabled flag that
 * setEnabled() switches.
 */
package com.qo.android.multitouch.google;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports touches going down and flings to a MultiTouchGestureListener while it is enabled; it
 * starts disabled.
 */
public class MultiTouchGestureDetector {
    private final android.view.GestureDetector detector;
    private boolean enabled;

    public MultiTouchGestureDetector(Context context, MultiTouchGestureListener listener) {
        detector = new android.view.GestureDetector(context, new FlingListener(listener));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return whether the listener handled the event; false while disabled
     */
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the && skips the detector entirely, so it never sees those events, not
        // even the down of a gesture.
        return enabled && detector.onTouchEvent(event);
    }
}
