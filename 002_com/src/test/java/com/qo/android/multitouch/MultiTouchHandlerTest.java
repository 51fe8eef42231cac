/*
 * Opens a sample xlsx in Quicksheet through QuicksheetOpenTest.open, then keeps the grid view, its
 * zoom controls and the sheet manager for the checks. pinch sends a full two-finger gesture
 * through the activity's dispatchTouchEvent. It then runs the main looper's pending work so the
 * handler ends the gesture. The tests check three things. First, zoom scales by the ratio of the
 * final span to the span at the first move, column and row starts scale with it, and zoom is
 * clamped at the maximum and minimum with the buttons enabled to match. Second, the zoom buttons
 * step the zoom. Third, one finger leaves the zoom alone.
 */
package com.qo.android.multitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomControls;

import com.qo.android.R;
import com.qo.android.quicksheet.QSSheetGridView;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetOpenTest;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.WorkbookFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Two fingers on the sheet editor, as Android hands its touches to the activity, zoom its grid
 * through the multi-touch handler it attached; its zoom controls step the same zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchHandlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Quicksheet sheet;
    private QSSheetGridView grid;
    private ZoomControls controls;
    private SheetManager model;
    /**
     * One Fingers for the whole test, so event times keep rising across gestures.
     */
    private final Fingers fingers = new Fingers();

    @Before
    public void open() throws Exception {
        File file = folder.newFile("book.xlsx");
        Files.write(file.toPath(), WorkbookFiles.sample(true));
        sheet = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
        grid = sheet.getGridController().getGridView();
        controls = sheet.findViewById(R.id.qs_zoom_controls);
        model = sheet.getGridController().getDocumentController();
    }

    /** Two fingers spans[0] px apart, moved to each next span, then lifted. */
    private void pinch(float... spans) {
        // Fingers are centred on x 1000 at y 500, so the first goes down at the left end of the
        // first span.
        sheet.dispatchTouchEvent(fingers.event(MotionEvent.ACTION_DOWN, 1000 - spans[0] / 2, 500));
        for (int i = 0; i < spans.length; i++) {
            // The first step puts the second finger down spans[0] apart, and every later step
            // moves both fingers to the next span.
            int action = i == 0 ? Fingers.secondPointer(MotionEvent.ACTION_POINTER_DOWN) : MotionEvent.ACTION_MOVE;
            sheet.dispatchTouchEvent(fingers.event(action, 1000 - spans[i] / 2, 500, 1000 + spans[i] / 2, 500));
        }
        // While the fingers are still down, the listener is in the middle of a gesture.
        assertTrue(sheet.getMultiTouchListener().isWaitingForStop());
        float last = spans[spans.length - 1] / 2;
        // Both fingers lift at the last span, second finger first, so no extra movement is seen.
        sheet.dispatchTouchEvent(fingers.event(Fingers.secondPointer(MotionEvent.ACTION_POINTER_UP), 1000 - last, 500, 1000 + last, 500));
        sheet.dispatchTouchEvent(fingers.event(MotionEvent.ACTION_UP, 1000 - last, 500));
        // Runs the work the handler posted on the main looper; only after it does the listener
        // stop waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.getMultiTouchListener().isWaitingForStop());
    }

    private View button(String name) {
        // ZoomControls builds its buttons with the platform ids "zoomIn" and "zoomOut", so they
        // are looked up in the android package through the system resources.
        return controls.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    /** A tap on a zoom button; the zoom follows 200 ms later. */
    private void click(String name) {
        button(name).performClick();
        // Idling 300 ms covers the 200 ms delay before the zoom changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void spreadingZoomsInToTheMaximumAndPinchingOutToTheMinimum() {
        assertTrue(sheet.isDocumentLoaded());
        float start = grid.getCurrentZoom();
        assertTrue(grid.getMinZoom() < start && start < grid.getMaxZoom());

        // the pinch begins at 400 px apart: 600 apart is 1.5 times the zoom, and the columns and rows follow it
        int columnB = model.getColumnStart(1);
        int row2 = model.getRowStart(1);
        pinch(300, 400, 600);
        assertEquals(start * 1.5f, grid.getCurrentZoom(), 0.001f);
        // Column B and row 2 start at index 1, and their starts scale with the zoom within a pixel
        // of rounding.
        assertEquals(columnB * 1.5, model.getColumnStart(1), 1);
        assertEquals(row2 * 1.5, model.getRowStart(1), 1);
        // Measured from 400, a span of 1800 would be 4.5 times the zoom, which is past the
        // maximum, so the zoom stops at the maximum.
        pinch(300, 400, 1800);
        assertEquals(grid.getMaxZoom(), grid.getCurrentZoom(), 0f);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertFalse(button("zoomIn").isEnabled());
        assertTrue(button("zoomOut").isEnabled());

        // From the maximum, 300 against the 1200 of the first move is a quarter of the zoom, which
        // lands on the minimum.
        pinch(1300, 1200, 300);
        assertEquals(grid.getMinZoom(), grid.getCurrentZoom(), 0f);
        assertTrue(button("zoomIn").isEnabled());
        assertFalse(button("zoomOut").isEnabled());
    }

    @Test
    public void theControlsStepTheZoomInAndOut() {
        pinch(300, 400, 440); // a pinch shows the controls
        assertTrue(controls.isShown());
        float start = grid.getCurrentZoom();
        click("zoomIn");
        // One step in raises the zoom; two steps out then take it below where it began.
        assertTrue(grid.getCurrentZoom() > start);
        click("zoomOut");
        click("zoomOut");
        assertTrue(grid.getCurrentZoom() < start);
    }

    @Test
    public void oneFingerIsLeftToTheGrid() {
        float start = grid.getCurrentZoom();
        // A single finger moved 300 px right and 200 px down never becomes a two-finger gesture.
        sheet.dispatchTouchEvent(fingers.event(MotionEvent.ACTION_DOWN, 100, 100));
        sheet.dispatchTouchEvent(fingers.event(MotionEvent.ACTION_MOVE, 400, 300));
        sheet.dispatchTouchEvent(fingers.event(MotionEvent.ACTION_UP, 400, 300));
        assertFalse(sheet.getMultiTouchListener().isWaitingForStop());
        assertEquals(start, grid.getCurrentZoom(), 0f);
    }
}
