package com.qo.android.multitouch.google;

/**
 * Receives the touches and flings a MultiTouchGestureDetector finds.
 */
public interface MultiTouchGestureListener {

    /** A finger went down at (x, y). */
    boolean onDown(float x, float y);

    /** The finger was lifted while moving at (x, y) pixels per second. */
    boolean onFling(float x, float y);
}
