package com.qo.android.multitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomControls;

import com.qo.android.quickcommon.zoom.ZoomController;
import com.qo.android.quickcommon.zoom.ZoomModel;
import com.qo.android.quickcommon.zoom.Zoomable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Two fingers spread on a zoomable view, as the editor hands its touches to the multi-touch
 * handler, zoom the view and reach its zoom controls.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchHandlerTest {

    /** Zoom levels 1, 2 and 4, starting at 1. */
    private static final class Model extends ZoomModel {
        int starts;

        Model(Activity activity) {
            super(activity, new float[] {1f, 2f, 4f}, 0);
        }

        @Override
        public void onZoomStart() {
            starts++;
        }

        @Override
        public void onAutoHide() {
        }

        @Override
        public void applyZoom() {
        }
    }

    /** A view that keeps its zoom in the model, as the sheet's grid does. */
    private static final class ZoomableView extends View implements Zoomable {
        final ZoomModel model;
        float preview;

        ZoomableView(Context context, ZoomModel model) {
            super(context);
            this.model = model;
        }

        @Override
        public float getCurrentZoom() {
            return model.getCurrentZoom();
        }

        @Override
        public float getMinZoom() {
            return model.getMinZoom();
        }

        @Override
        public float getMaxZoom() {
            return model.getMaxZoom();
        }

        @Override
        public void setFreeZoom(float newZoom) {
            model.setDefaultZoom(newZoom);
            model.applyZoom();
        }

        @Override
        public void setPreviewZoom(float newZoom) {
            preview = newZoom;
        }
    }

    private Model model;
    private ZoomableView view;
    private ZoomControls controls;
    private MultiTouchListener listener;
    private MultiTouchHandler handler;
    private final Fingers fingers = new Fingers();

    @Before
    public void attach() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = new Model(activity);
        view = new ZoomableView(activity, model);
        controls = new ZoomControls(activity);
        listener = new MultiTouchListener(view, new ZoomController(model, new Handler(Looper.getMainLooper()), controls));
        handler = MultiTouchFactory.create();
        handler.setListener(listener);
        handler.attach(activity, view);
    }


    private boolean enabled(String button) {
        return controls.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).isEnabled();
    }

    @Test
    public void spreadingTwoFingersZoomsInUpToTheLastLevel() {
        float start = model.getCurrentZoom();
        handler.handleTouch(fingers.event(MotionEvent.ACTION_DOWN, 200, 500));
        handler.handleTouch(fingers.event(Fingers.secondPointer(MotionEvent.ACTION_POINTER_DOWN), 200, 500, 500, 500));
        handler.handleTouch(fingers.event(MotionEvent.ACTION_MOVE, 125, 500, 575, 500));
        boolean pinching = handler.handleTouch(fingers.event(MotionEvent.ACTION_MOVE, 50, 500, 650, 500));

        // the fingers went from 450 to 600 pixels apart once the pinch had begun: shown, not applied
        assertTrue(pinching);
        assertTrue(listener.isWaitingForStop());
        assertEquals(start * 600f / 450f, view.preview, 0.001);
        assertEquals(start, model.getCurrentZoom(), 0f);
        assertFalse(controls.getVisibility() == View.VISIBLE);

        handler.handleTouch(fingers.event(MotionEvent.ACTION_MOVE, -1000, 500, 1700, 500));
        assertFalse(handler.handleTouch(fingers.event(Fingers.secondPointer(MotionEvent.ACTION_POINTER_UP), -1000, 500, 1700, 500)));
        handler.handleTouch(fingers.event(MotionEvent.ACTION_UP, -1000, 500));

        // applied, held at the last level; the controls show that only zooming out is left
        assertFalse(listener.isWaitingForStop());
        assertEquals(1, model.starts);
        assertEquals(model.getMaxZoom(), model.getCurrentZoom(), 0f);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertFalse(enabled("zoomIn"));
        assertTrue(enabled("zoomOut"));
    }

    @Test
    public void oneFingerIsLeftToTheView() {
        float start = model.getCurrentZoom();
        assertFalse(handler.handleTouch(fingers.event(MotionEvent.ACTION_DOWN, 100, 100)));
        assertFalse(handler.handleTouch(fingers.event(MotionEvent.ACTION_MOVE, 400, 300)));
        assertFalse(handler.handleTouch(fingers.event(MotionEvent.ACTION_UP, 400, 300)));

        assertEquals(0, model.starts);
        assertEquals(start, model.getCurrentZoom(), 0f);
    }
}
