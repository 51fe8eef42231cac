/*
 * Passes ScaleGestureDetector steps on to a MultiTouchCallback: each onScale hands over the step's
 * scale factor and focus point and stores the answer in the owner's handled field.
 */
package com.qo.android.multitouch.google;

import android.view.ScaleGestureDetector;

/**
 * Hands each scale step of the platform detector to the callback as a pinch.
 */
final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final MultiTouchDetector owner;
    private final MultiTouchCallback callback;

    PinchListener(MultiTouchDetector owner, MultiTouchCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * onScaleBegin is not overridden, so the inherited default decides when a pinch begins.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        owner.handled = callback.onPinch(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return owner.handled;
    }
}
