/*
 * Implements both platform listener interfaces so that one object can serve the platform
 * GestureDetector, which also uses it for double taps. Every callback except onDoubleTap answers
 * false, so the detector reports an event as handled only when the wrapped listener accepts a
 * double tap.
 */
package com.qo.android.multitouch.google;

import android.view.MotionEvent;

/**
 * Hands the double taps the platform detector finds to a SimpleGestureListener. A single tap is
 * left unhandled, so it goes on to the grid, which selects the tapped cell.
 */
final class TapListener implements android.view.GestureDetector.OnGestureListener,
        android.view.GestureDetector.OnDoubleTapListener {
    private final SimpleGestureListener listener;

    TapListener(SimpleGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return listener.onGesture();
    }

    /**
     * The later events of the second tap, its moves and its up, stay unhandled; only its down
     * reaches the listener.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    /**
     * Downs are left unhandled, so a plain touch is reported as not consumed.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY) {
        return false;
    }
}
