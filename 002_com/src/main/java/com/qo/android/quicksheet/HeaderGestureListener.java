/*
 * Gesture listener whose onGesture asks the PositionAcceptor whether the touch position last
 * stored on the owning HeaderTouchHandler is selectable.
 */
package com.qo.android.quicksheet;

import com.qo.android.multitouch.google.SimpleGestureListener;

final class HeaderGestureListener extends SimpleGestureListener {

    private HeaderTouchHandler owner;
    private PositionAcceptor callback;

    HeaderGestureListener(HeaderTouchHandler owner, PositionAcceptor callback) {
        this.owner = owner;
        this.callback = callback;
    }


    public boolean onGesture() {
        return callback.isSelectable(owner.touchX, owner.touchY);
    }
}
