/*
 * Builds touch-screen MotionEvents with a clock kept in each instance, so events from one Fingers
 * follow one another 20 ms apart.
 */
package com.qo.android.multitouch;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Touch events as a touch screen sends them, 20 ms apart, for the gesture tests.
 */
public final class Fingers {
    /**
     * Each event advances this clock before it is used, so the first event is at 20 ms; every
     * event's down time is 0.
     */
    private long time;

    /** An event of the given action with one pointer per {x, y} pair, pointer ids 0, 1, ... */
    public MotionEvent event(int action, float... xy) {
        // Pointers come from consecutive {x, y} pairs, so a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 20;
        // Pressure and size 1, no meta or button state, x and y precision 1, no device id or edge
        // flags, from a touch screen.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The action for the second pointer. */
    public static int secondPointer(int action) {
        // Puts pointer index 1 into the action's index bits, as ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP arrive for the second finger.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }
}
