package com.qo.android.multitouch.google;

/**
 * Receives the pinches and drags a MultiTouchDetector finds.
 */
public interface MultiTouchCallback {

    /**
     * Two fingers moved apart (scale above 1) or together (scale below 1) since the last pinch step
     * that was handled.
     *
     * @param focusX x of the point between the fingers
     * @param focusY y of the point between the fingers
     * @return whether the step was handled; an unhandled step adds to the next one
     */
    boolean onPinch(float scale, float focusX, float focusY);

    /**
     * One finger moved by (dx, dy) since the last drag step.
     *
     * @return whether the step was handled
     */
    boolean onDrag(float dx, float dy);
}
