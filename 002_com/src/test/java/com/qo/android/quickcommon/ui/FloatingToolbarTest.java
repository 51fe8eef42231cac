/*
 * Lays out a FloatingToolbar by hand at 400 by 600 with a 200 by 50 child. It places the toolbar
 * for three target rectangles and checks its position and which arrow drawable shows.
 */
package com.qo.android.quickcommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The floating toolbar sits above its area, its arrow pointing down, unless there is no room above;
 * then it sits below with the arrow pointing up; with room on neither side it goes to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingToolbarTest {

    @Test
    public void toolbarGoesAboveThenBelowThenToTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingToolbar toolbar = new FloatingToolbar(activity, null);
        // Called directly because the toolbar is constructed, not inflated.
        toolbar.onFinishInflate();
        toolbar.floatingLayout.addView(new View(activity), new LinearLayout.LayoutParams(200, 50));
        toolbar.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));

        // The 12-pixel arrow overlaps the controls by 9 pixels.
        toolbar.setRect(new Rect(100, 300, 300, 340));
        // Above the area, the bottom is 297, three pixels over the top edge at 300 (the 12-pixel
        // arrow less its 9-pixel overlap). The 200-wide bar is centred on x 200. The 24 by 12
        // arrow spans 285 to 297 at the same centre.
        assertEquals(new Rect(100, 247, 300, 297), bounds(toolbar.floatingLayout));
        assertSame(toolbar.arrowDownDrawable, toolbar.arrowView.getDrawable());
        assertEquals(new Rect(188, 285, 212, 297), bounds(toolbar.arrowView));

        toolbar.setRect(new Rect(0, 20, 200, 60));
        // Only 20 pixels lie above, fewer than 50 plus 3, so it goes below: 60 plus 3 gives a top
        // of 63.
        assertEquals(new Rect(0, 63, 200, 113), bounds(toolbar.floatingLayout));
        assertSame(toolbar.arrowUpDrawable, toolbar.arrowView.getDrawable());

        toolbar.setRect(new Rect(0, 30, 400, 580));
        // Neither 30 above nor 20 below is enough, so it sits at the top, centred in the width of
        // 400: (400 - 200) / 2 = 100.
        assertEquals(new Rect(100, 0, 300, 50), bounds(toolbar.floatingLayout));
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
