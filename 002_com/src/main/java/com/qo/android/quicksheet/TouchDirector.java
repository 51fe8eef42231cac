package com.qo.android.quicksheet;

import android.view.MotionEvent;

/**
 * Tracks which area the current touch gesture is routed to, and resets the target after a gesture
 * ends.
 */
public final class TouchDirector {
    private TouchDirector$Target target = TouchDirector$Target.DEFAULT;
    private boolean released = false;

    public TouchDirector$Target getTarget() {
        return target;
    }

    /**
     * The target is reset on the event after an ACTION_UP rather than on the UP itself, so the UP
     * event still sees the gesture's target.
     */
    public void updateTarget(MotionEvent e) {
        if (released) {
            released = false;
            target = TouchDirector$Target.DEFAULT;
        }
        // Each new gesture starts as RECORD until setTarget routes it elsewhere.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            target = TouchDirector$Target.RECORD;
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            released = true;
        } else {
            released = false;
        }
    }

    public void setTarget(TouchDirector$Target target) {
        this.target = target;
    }
}
