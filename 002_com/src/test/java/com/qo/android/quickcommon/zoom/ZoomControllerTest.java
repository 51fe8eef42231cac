/*
 * Builds a ZoomController over an anonymous ZoomModel with levels 1, 2 and 4, empty hooks and the
 * platform ZoomControls. It then presses the zoom buttons starting from a zoom set between two
 * levels.
 */
package com.qo.android.quickcommon.zoom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.ZoomControls;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The zoom buttons step through the model's zoom levels and stop at both ends, also when the zoom
 * was set freely (by a pinch) between two levels.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomControllerTest {

    private ZoomController controller;

    private ZoomControls controls;

    private void press(String button) {
        controls.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
        // The controller works through the main-looper handler, so 300 ms of looper time lets it
        // run before the zoom is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void zoomButtonsStepWithinTheLevels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomModel model = new ZoomModel(activity, new float[] {1f, 2f, 4f}, 0) {
            @Override
            public void onZoomStart() {
            }

            @Override
            public void onAutoHide() {
            }

            @Override
            public void applyZoom() {
            }
        };
        // Every expected zoom below is written as a level times this value.
        float scale = model.getMinZoom();
        controls = new ZoomControls(activity);
        controller = new ZoomController(model,
                new Handler(Looper.getMainLooper(), m -> { controller.handleZoomMessage(m); return true; }), controls);

        model.setDefaultZoom(3f * scale);
        press("zoomIn");
        // From 3, between levels 2 and 4, zooming in goes to the next level up, 4; a second press
        // stays at the top.
        assertEquals(4f * scale, model.getCurrentZoom(), 0f);
        press("zoomIn");
        assertEquals(4f * scale, model.getCurrentZoom(), 0f);
        press("zoomOut");
        press("zoomOut");
        press("zoomOut");
        // Three presses from 4 go to 2, then to 1, and the third stays at index 0.
        assertEquals(1f * scale, model.getCurrentZoom(), 0f);
        assertEquals(0, model.getZoomIndex());
    }
}
