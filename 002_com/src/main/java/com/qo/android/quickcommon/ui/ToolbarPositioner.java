/*
 * Places a floating popup next to an active screen area and returns its rectangle in the toolbar's
 * coordinates. It reads measured sizes of the toolbar and floatingLayout, so it is meaningful only
 * after both are measured. It picks y above, below or inside the area, clamps x to the toolbar
 * width, then may swap the arrow drawable, lay out arrowView and shift the popup so the arrow
 * fits, writing toolbar.backgroundDrawable as a side effect.
 */
package com.qo.android.quickcommon.ui;

import android.graphics.Rect;
import android.view.View;

/**
 * Computes toolbar position on screen.
 */
public final class ToolbarPositioner {

    /**
     * Toolbar, which position is computed.
     */
    private FloatingToolbar toolbar;

    /**
     * Constructor of {@link ToolbarPositioner}.
     *
     * @param toolbar
     *        toolbar, which position is computed.
     */
    protected ToolbarPositioner(FloatingToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Compute toolbar position rectangle.
     *
     * @param activeViewArea
     *        rectangle of the active area on screen.
     * @return position and dimensions of toolbar on screen.
     */
    public Rect computePosition(Rect activeViewArea) {
        int toolbarHeight = toolbar.getMeasuredHeight();
        int toolbarWidth = toolbar.getMeasuredWidth();

        int popupHeight = toolbar.floatingLayout.getMeasuredHeight();
        int popupWidth = toolbar.floatingLayout.getMeasuredWidth();

        // Centers the popup on the area: left 100, right 300, popupWidth 120 gives x = 200 - 60 =
        // 140.
        int x = (activeViewArea.left + activeViewArea.right) / 2 - popupWidth / 2;

        int y = 0;
        // Above is preferred whenever the popup fits below the toolbar top; below is tried only if
        // the popup bottom stays within the toolbar height.
        if (activeViewArea.top - popupHeight >= 0) {
            y = activeViewArea.top - popupHeight;
            if (FloatingToolbar.isArrowEnabled()) {
                y += 9 - toolbar.arrowDownDrawable.getIntrinsicHeight();
            }
        } else if (activeViewArea.bottom + popupHeight <= toolbar.getMeasuredHeight()) {
            y = activeViewArea.bottom;
            if (FloatingToolbar.isArrowEnabled()) {
                y -= 9 - toolbar.arrowUpDrawable.getIntrinsicHeight();
            }
        } else if (toolbar.topPadding != 0 || toolbar.bottomPadding != 0) {
            // With neither side free, the popup goes inside the area offset by a padding; if both
            // paddings are 0 or nothing fits, y stays 0.
            if (activeViewArea.top + toolbar.topPadding > 0
                    && activeViewArea.top + toolbar.topPadding + popupHeight < toolbar.getMeasuredHeight()) {
                y = activeViewArea.top + toolbar.topPadding;
            } else if (activeViewArea.bottom - toolbar.bottomPadding < toolbar.getMeasuredHeight()
                    && activeViewArea.bottom - popupHeight - toolbar.bottomPadding > 0) {
                y = activeViewArea.bottom - popupHeight - toolbar.bottomPadding;
            }
        }

        boolean showArrow = FloatingToolbar.isArrowEnabled();
        if (FloatingToolbar.isOffscreenArrowMode()) {
            // In offscreen mode the arrow shows only when the area lies wholly below the toolbar's
            // height or wholly above its top.
            showArrow = activeViewArea.top >= toolbar.getMeasuredHeight() || activeViewArea.bottom <= 0;
        }

        // limit
        if (x < 0) {
            // A popup at x 140 and 120 wide in a 200 wide toolbar moves to x 80.
            x = 0;
        } else if (x + popupWidth > toolbarWidth) {
            x = toolbar.getMeasuredWidth() - popupWidth;
        }

        if (showArrow) {
            int arrowX;
            int arrowY;
            int popupYAdj = 0;
            // A popup at or below the area top gets the up arrow; setImageDrawable runs only when
            // the drawable changes.
            if (y >= activeViewArea.top) {
                if (toolbar.arrowUpDrawable != toolbar.backgroundDrawable) {
                    toolbar.arrowView.setImageDrawable(toolbar.arrowUpDrawable);
                }
                toolbar.backgroundDrawable = toolbar.arrowUpDrawable;
                arrowY = y - toolbar.backgroundDrawable.getIntrinsicHeight() + 9;
                if (arrowY < 0) {
                    popupYAdj = -arrowY;
                }
            } else {
                if (toolbar.arrowDownDrawable != toolbar.backgroundDrawable) {
                    toolbar.arrowView.setImageDrawable(toolbar.arrowDownDrawable);
                }
                toolbar.backgroundDrawable = toolbar.arrowDownDrawable;
                arrowY = y + popupHeight - 12;
                // If the down arrow would pass toolbarHeight the shift is negative: height 800,
                // arrowY 790, arrow 20 gives -10.
                if (arrowY + toolbar.backgroundDrawable.getIntrinsicHeight() > toolbarHeight) {
                    popupYAdj = -toolbar.backgroundDrawable.getIntrinsicHeight() - arrowY + toolbarHeight;
                }
            }
            int arrowX1 = (activeViewArea.left + activeViewArea.right) / 2
                    - (toolbar.backgroundDrawable.getIntrinsicWidth() / 2);
            // Keeps the arrow one arrow width inside each popup edge: x 0, popupWidth 200, arrow
            // 20, area center 10 gives 20.
            if (arrowX1 < x + toolbar.backgroundDrawable.getIntrinsicWidth()) {
                arrowX1 = x + toolbar.backgroundDrawable.getIntrinsicWidth();
            } else if (arrowX1 > x + popupWidth - toolbar.backgroundDrawable.getIntrinsicWidth()) {
                arrowX1 = x + popupWidth - toolbar.backgroundDrawable.getIntrinsicWidth();
            }

            y += popupYAdj;
            arrowX = arrowX1;
            arrowY += popupYAdj;

            toolbar.arrowView.layout(arrowX, arrowY, arrowX + toolbar.backgroundDrawable.getIntrinsicWidth(), arrowY
                    + toolbar.backgroundDrawable.getIntrinsicHeight());
            toolbar.arrowView.setVisibility(View.VISIBLE);
        } else {
            toolbar.arrowView.setVisibility(View.INVISIBLE);
        }

        return new Rect(x, y, x + popupWidth, y + popupHeight);
    }
}
