package com.qo.android.quicksheet;

import android.content.Context;
import android.view.MotionEvent;

/**
 * this class passes touch events on a header to a gesture detector
 */
public final class HeaderTouchHandler {

    // reuse gesture detector
    private com.qo.android.multitouch.google.GestureDetector detector;

    // position of the last touch
    int touchX, touchY;

    /**
     * One detector is built per handler and kept; its listener reads the touch position stored on
     * this handler.
     */
    public HeaderTouchHandler(Context context, PositionAcceptor positionAcceptor) {
        detector = new com.qo.android.multitouch.google.GestureDetector(context, new HeaderGestureListener(this, positionAcceptor));
    }

    /**
     * process a touch event, saving last touch position and pass it to gesture detector
     * @param event motion event
     * @param x x coordinate of the touch
     * @param y y coordinate of the touch
     * @return whether the event has been processed
     */
    public boolean handleTouch(MotionEvent event, int x, int y) {
        // The position is stored before the detector runs, because the listener reads touchX and
        // touchY while the event is handled.
        touchX = x;
        touchY = y;
        return detector.onTouchEvent(event);
    }
}
