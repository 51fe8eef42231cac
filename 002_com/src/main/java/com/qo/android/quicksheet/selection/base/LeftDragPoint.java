/*
 * Handle on the selection's left edge that replaces the rectangle's left side and moves the
 * range's start by one step.
 */
package com.qo.android.quicksheet.selection.base;

import android.graphics.Rect;

/**
 * Drag point which performs range shrinking from left and expanding to the left.
 */
public final class LeftDragPoint extends DragPoint {

    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect lastRect) {

        // Copies lastRect so the caller's rectangle stays unchanged; only left takes the new
        // value.
        Rect newRect = new Rect(lastRect);
        newRect.left = left;
        return newRect;
    }

    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b reference) {

        int first = reference.b();

        // The guard keeps c(int) from receiving a negative value when b() is 0.
        if (first > 0) {

            reference.c(first - 1);
        }

        return reference;
    }

    @Override
    public boolean isDragStarted(float downX, float downY) {

        // A drag starts only once the touch is more than 3 left of the handle's x.
        float delta = x - downX;

        if (delta > 3) {

            return true;
        }

        return false;

    }

    @Override
    public boolean hitTest(float downX, float downY, Rect curTargetBounds, Rect boundingRect) {

        // When the current target is already as wide as the bounding rect, the touch is ignored.
        if (curTargetBounds.width() == boundingRect.width()) {
            return false;
        }

        return boundingRect.contains((int) downX, (int) downY);
    }

    @Override
    public org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b reference) {

        // Unlike extend, this has no bounds check on the value it writes.
        reference.c(1 + reference.b());

        return reference;
    }
}
