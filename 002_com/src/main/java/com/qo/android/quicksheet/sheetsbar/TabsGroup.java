/*
 * A tab row that, on its first child invalidation, scrolls its parent scroll view so the selected
 * tab comes into view. Later invalidations do not scroll again.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The tabs group LinearLayout
 */
public class TabsGroup extends LinearLayout {

    private int selectedIndex;
    /**
     * Starts true and is cleared after the first scroll, and nothing sets it back, so later
     * setSelectedIndex calls do not scroll.
     */
    private boolean pendingScroll = true;

    public TabsGroup(Context context) {
        super(context);
    }

    public TabsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent viewParent = super.invalidateChildInParent(location, dirty);
        setSelectedIndex(selectedIndex);

        // see if we need to scroll this tab in view
        if (pendingScroll) {
            // Assumes all tabs have equal width: with 120 px tabs and index 3, the parent scrolls
            // to x = 360. It needs at least one child and a HorizontalScrollView parent.
            int width = getChildAt(0).getWidth();
            ((HorizontalScrollView)getParent()).scrollTo(width * selectedIndex, 0);
            pendingScroll = false;
        }

        return viewParent;
    }

}
