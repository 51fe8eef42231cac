/*
 * Feeds Fingers events straight to a MultiTouchDetector and records its callbacks in a Recorder. A
 * two-finger spread must arrive as pinch steps whose scales multiply to the span ratio, each
 * focused on the fingers' midpoint, with no drag. A one-finger move must arrive as drag steps that
 * add up to the finger's movement, with no pinch.
 */
package com.qo.android.multitouch.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import com.qo.android.multitouch.Fingers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Touch events as the screen sends them reach a MultiTouchCallback as pinch and drag steps.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchDetectorTest {

    /** Records every step and takes all of them. */
    private static final class Recorder extends SimpleMultiTouchListener {
        /**
         * Each pinch entry is {scale, focusX, focusY} and each drag entry is {dx, dy}, in the
         * order the detector called them.
         */
        final List<float[]> pinches = new ArrayList<float[]>();
        final List<float[]> drags = new ArrayList<float[]>();

        @Override
        public boolean onPinch(float scale, float focusX, float focusY) {
            pinches.add(new float[] {scale, focusX, focusY});
            return true;
        }

        @Override
        public boolean onDrag(float dx, float dy) {
            drags.add(new float[] {dx, dy});
            return true;
        }
    }

    /**
     * Shared by both tests, so event times keep rising across them.
     */
    private final Fingers fingers = new Fingers();


    @Test
    public void spreadingTwoFingersIsAPinchAroundTheirMidpoint() {
        Recorder recorder = new Recorder();
        MultiTouchDetector detector = new MultiTouchDetector(RuntimeEnvironment.getApplication(), recorder);

        detector.onTouchEvent(fingers.event(MotionEvent.ACTION_DOWN, 200, 500));
        // The second finger goes down with the fingers 300 px apart, at x 200 and 500.
        detector.onTouchEvent(fingers.event(Fingers.secondPointer(MotionEvent.ACTION_POINTER_DOWN), 200, 500, 500, 500));
        // Both fingers move out by 75 px, to 450 apart; the midpoint stays at x 350.
        detector.onTouchEvent(fingers.event(MotionEvent.ACTION_MOVE, 125, 500, 575, 500));
        // 600 apart now; the result of this move is the one checked as handled.
        boolean handled = detector.onTouchEvent(fingers.event(MotionEvent.ACTION_MOVE, 50, 500, 650, 500));
        detector.onTouchEvent(fingers.event(Fingers.secondPointer(MotionEvent.ACTION_POINTER_UP), 50, 500, 650, 500));
        detector.onTouchEvent(fingers.event(MotionEvent.ACTION_UP, 50, 500));

        assertTrue(handled);
        assertFalse(recorder.pinches.isEmpty());
        assertTrue(recorder.drags.isEmpty());
        float scale = 1;
        for (float[] pinch : recorder.pinches) {
            scale *= pinch[0];
            // (50 + 650) / 2 and (125 + 575) / 2 are both 350, so every step's focus is the same
            // midpoint.
            assertEquals(350, pinch[1], 0.01);
            assertEquals(500, pinch[2], 0.01);
        }
        // the fingers went on from 450 to 600 pixels apart once the pinch had begun
        assertEquals(600f / 450f, scale, 0.001);
    }

    @Test
    public void movingOneFingerIsADragByItsMovement() {
        Recorder recorder = new Recorder();
        MultiTouchDetector detector = new MultiTouchDetector(RuntimeEnvironment.getApplication(), recorder);

        detector.onTouchEvent(fingers.event(MotionEvent.ACTION_DOWN, 100, 100));
        // The first move, 50 px right, is the one checked as handled.
        boolean handled = detector.onTouchEvent(fingers.event(MotionEvent.ACTION_MOVE, 150, 100));
        // A further 50 px right and 30 px down.
        detector.onTouchEvent(fingers.event(MotionEvent.ACTION_MOVE, 200, 130));
        detector.onTouchEvent(fingers.event(MotionEvent.ACTION_UP, 200, 130));

        assertTrue(handled);
        assertTrue(recorder.pinches.isEmpty());
        float dx = 0;
        float dy = 0;
        for (float[] drag : recorder.drags) {
            dx += drag[0];
            dy += drag[1];
        }
        // The steps add up to the whole movement from (100, 100) to (200, 130), so the first step
        // counts from the down position.
        assertEquals(100, dx, 0.01);
        assertEquals(30, dy, 0.01);
    }
}
