/*
 * Handle that is sized from its drawable and keeps a copy of a range for reading; it never
 * resizes, extends, shrinks or starts a drag itself.
 */
package com.qo.android.quicksheet.selection.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qo.android.R;

/**
 * Class represents select drag point
 */
public final class SelectDragPoint extends DragPoint {

    /**
     * Null until setSelection is called; getFirstRow and getFirstColumn need it set first.
     */
    private org.apache.poi.ss.util.b selection;

    public SelectDragPoint(Context context) {

        if (context != null) {

            Drawable drawable = context.getResources().getDrawable(R.drawable.qs_sm_control_select);

            if (!(drawable instanceof BitmapDrawable)) {

                // Size is 1.75 times the drawable's minimum size, or its bitmap size for a bitmap
                // drawable; a null context leaves both at 0.
                int defaultWidth = (int) (1.75 * drawable.getMinimumWidth());
                int defaultHeight = (int) (1.75 * drawable.getMinimumHeight());

                setWidth(defaultWidth);
                setHeight(defaultHeight);

            } else {

                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                int defaultWidth = (int) (1.75 * bitmap.getWidth());
                int defaultHeight = (int) (1.75 * bitmap.getHeight());

                setWidth(defaultWidth);
                setHeight(defaultHeight);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param lastRect
     * @return null all the time
     */
    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect lastRect) {

        // ..since it doesn't have rect of its own then just return null

        return null;
    }

    /**
     * Both extend and shrink return null rather than the passed range, so callers must not use
     * their result.
     */
    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b reference) {

        // ..do nothing since it won't take place

        return null;
    }

    @Override
    public org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b reference) {

        // ..do nothing since it won't take place

        return null;
    }

    @Override
    public boolean isDragStarted(float x, float y) {

        return false;
    }

    @Override
    public boolean hitTest(float x, float y, Rect curTargetBounds, Rect boundingRect) {

        return false;
    }

    /**
     * Stores a copy, so later changes to the caller's range are not seen here.
     */
    public void setSelection(org.apache.poi.ss.util.b range) {

        selection = new org.apache.poi.ss.util.b(range);
    }

    /**
     * Return selection.a() and selection.b() of the stored copy.
     */
    public int getFirstRow() {

        return selection.a();
    }

    public int getFirstColumn() {

        return selection.b();
    }
}
