/*
 * Column-wise drag point: it moves only the right edge of a rectangle, and reports a drag once x
 * passes the stored start by more than 3. It ignores hits while the width is unchanged, and steps
 * the range's f() value by one through e(), never below zero.
 */
package com.qo.android.quicksheet.selection.base;

import android.graphics.Rect;

public final class ColumnDirection extends DragPoint
{

    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect rect)
    {
        Rect res = new Rect(rect);
        res.right = right;
        return res;
    }

    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b cellRange)
    {
        // Mutates and returns the same range object passed in.
        cellRange.e(cellRange.f() + 1);
        return cellRange;
    }

    @Override
    public boolean isDragStarted(float x, float y)
    {
        if (x - this.x > 3)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean hitTest(float x, float y, Rect lastSelection, Rect rect)
    {
        if (lastSelection.width() == rect.width())
        {
            return false;
        }
        else
        {
            return rect.contains((int) x, (int) y);
        }
    }

    @Override
    public org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b cellRange)
    {
        int lastColumn = cellRange.f();
        // The guard keeps e() from receiving -1 when f() is already 0.
        if (lastColumn > 0)
        {
            cellRange.e(lastColumn - 1);
        }

        return cellRange;
    }

}
