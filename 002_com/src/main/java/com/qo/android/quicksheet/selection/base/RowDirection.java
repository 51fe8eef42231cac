/*
 * Row-wise drag point: it moves only the top edge of a rectangle, and reports a drag once y rises
 * more than 3 above the stored start. It ignores hits while the height is unchanged, and steps the
 * range's a() value through b(), down by one in extend and up by one in shrink.
 */
package com.qo.android.quicksheet.selection.base;

import android.graphics.Rect;

public final class RowDirection extends DragPoint
{

    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect rect)
    {
        Rect res = new Rect(rect);
        res.top = top;
        return res;
    }

    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b cellRange)
    {
        int lastRow = cellRange.a();

        // No step below zero is made when a() is already 0.
        if (lastRow > 0)
        {
            cellRange.b(lastRow - 1);
        }

        return cellRange;
    }

    @Override
    public boolean isDragStarted(float x, float y)
    {
        if (this.y - y > 3)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean hitTest(float x, float y, Rect lastSelection, Rect rect)
    {
        if (lastSelection.height() == rect.height())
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
        cellRange.b(cellRange.a() + 1);
        return cellRange;
    }

}
