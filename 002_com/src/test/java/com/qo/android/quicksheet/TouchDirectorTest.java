/*
 * Drives a TouchDirector with events from Fingers and checks which area each gesture is routed to.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.qo.android.multitouch.Fingers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A gesture keeps the area it was routed to (header or grid) up to and with its last event; the
 * next gesture starts unrouted.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchDirectorTest {

    @Test
    public void aGestureKeepsItsTargetUntilTheNextOneStarts() {
        Fingers fingers = new Fingers();
        TouchDirector director = new TouchDirector();
        // A DOWN starts a gesture with target RECORD until something routes it.
        director.updateTarget(fingers.event(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(TouchDirector.Target.RECORD, director.getTarget());

        // The gesture is routed by hand to the column header.
        director.setTarget(TouchDirector.Target.TO_COLUMN_HEADER);
        director.updateTarget(fingers.event(MotionEvent.ACTION_MOVE, 40, 10));
        // MOVE and UP keep the routed target, including the gesture's final UP.
        director.updateTarget(fingers.event(MotionEvent.ACTION_UP, 40, 10));
        assertEquals(TouchDirector.Target.TO_COLUMN_HEADER, director.getTarget());

        // A MOVE after the UP, with no DOWN before it, falls back to DEFAULT.
        director.updateTarget(fingers.event(MotionEvent.ACTION_MOVE, 50, 50));
        assertEquals(TouchDirector.Target.DEFAULT, director.getTarget());
        // A fresh DOWN starts the next gesture at RECORD again.
        director.updateTarget(fingers.event(MotionEvent.ACTION_DOWN, 50, 50));
        assertEquals(TouchDirector.Target.RECORD, director.getTarget());
    }
}
