/*
 * Base listener whose onGesture() answers false, so a subclass that does not override it leaves
 * double taps unhandled.
 */
package com.qo.android.multitouch.google;

/**
 * Listener of a GestureDetector; subclasses override onGesture.
 */
public class SimpleGestureListener {

    /**
     * Called on the second touch of a double tap.
     *
     * @return whether the double tap was handled, which the detector returns for that touch
     */
    public boolean onGesture() {
        return false;
    }
}
