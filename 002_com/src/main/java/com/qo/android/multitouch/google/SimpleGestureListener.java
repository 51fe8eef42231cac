package com.qo.android.multitouch.google;

/**
 * Listener of a GestureDetector; subclasses override onGesture.
 */
public class SimpleGestureListener {

    /**
     * Called when a single tap is completed (the finger is lifted).
     *
     * @return whether the tap was handled, which the detector returns for the lifting event
     */
    public boolean onGesture() {
        return false;
    }
}
