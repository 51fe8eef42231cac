/*
 * Both methods answer false, so MultiTouchDetector reports every event as unhandled unless a
 * subclass overrides one.
 */
package com.qo.android.multitouch.google;

/**
 * Multi-touch callback that handles nothing; subclasses override what they need.
 */
public class SimpleMultiTouchListener implements MultiTouchCallback {

    @Override
    public boolean onPinch(float scale, float focusX, float focusY) {
        return false;
    }

    @Override
    public boolean onDrag(float dx, float dy) {
        return false;
    }
}
