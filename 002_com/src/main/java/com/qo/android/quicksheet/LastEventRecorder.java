/*
 * Holds one private copy of a touch event and swaps it on each record.
 */
package com.qo.android.quicksheet;

import android.view.MotionEvent;

/**
 * Keeps a copy of the last touch event that reached the editor, so that a long press can tell
 * whether a second finger came down after the first.
 */
final class LastEventRecorder {

    private MotionEvent lastEvent;

    void record(MotionEvent event) {
        // The old copy is recycled before the new one is obtained, so a reference from
        // getLastEvent must not be used after the next record.
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event);
    }

    /** The last touch event, null before the first. */
    MotionEvent getLastEvent() {
        return lastEvent;
    }
}
