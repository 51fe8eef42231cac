package com.qo.android.multitouch.google;

import android.view.MotionEvent;

/**
 * Hands the single taps the platform detector finds to a SimpleGestureListener. It does not take
 * double taps, so a quick second tap is reported as a tap as well.
 */
final class TapListener implements android.view.GestureDetector.OnGestureListener {
    private final SimpleGestureListener listener;

    TapListener(SimpleGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return listener.onGesture();
    }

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
