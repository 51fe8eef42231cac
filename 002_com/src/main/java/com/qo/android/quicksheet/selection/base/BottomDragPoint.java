/*
 * Handle on the selection's bottom edge that replaces the rectangle's bottom and grows or shrinks
 * the range by one step.
 */
package com.qo.android.quicksheet.selection.base;

import android.graphics.Rect;

/**
 * Drag point for resizing selection bottom edge
 */
public final class BottomDragPoint extends DragPoint {

    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect lastRect) {

        // Copies lastRect so the caller's rectangle stays unchanged; only bottom takes the new
        // value.
        Rect newRect = new Rect(lastRect);
        newRect.bottom = bottom;
        return newRect;
    }

    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b reference) {

        reference.d(1 + reference.c());

        return reference;
    }

    @Override
    public boolean isDragStarted(float downX, float downY) {

        // A drag starts only once the touch is more than 3 below the handle's current y.
        float delta = downY - y;

        return delta > 3;
    }

    @Override
    public boolean hitTest(float downX, float downY, Rect curTargetBounds, Rect boundingRect) {

        // When the current target is already as tall as the bounding rect, the touch is ignored.
        if (curTargetBounds.height() == boundingRect.height()) {
            return false;
        }

        return boundingRect.contains((int) downX, (int) downY);
    }

    @Override
    public org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b reference) {

        int bottomRow = reference.c();

        // The guard keeps d(int) from receiving a negative value when c() is 0.
        if (bottomRow > 0) {

            reference.d(bottomRow - 1);
        }

        return reference;
    }
}
