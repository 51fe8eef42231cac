/*
 * Passive drag point sized from the select-control drawable: the constructor scales that image by
 * 1.75 into the point's width and height. Otherwise it never resizes a rectangle, never extends or
 * shrinks a range (all three return null), never reports a hit and never starts a drag. It also
 * keeps a range, set by setSize, whose c() and f() values getWidth2 and getHeight2 report.
 */
package com.qo.android.quicksheet.selection.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qo.android.R;

public final class ResizeHandle extends DragPoint
{
    private org.apache.poi.ss.util.b size;

    public ResizeHandle(final Context context)
    {
        // With a null context, width and height are left unset.
        if (context != null)
        {
            final Drawable d = context.getResources().getDrawable(R.drawable.qs_sm_control_select);
            if (!(d instanceof BitmapDrawable))
            {
                // Non-bitmap drawables fall back to their minimum size. The int cast truncates, so
                // a 41-pixel minimum gives 71, not 71.75.
                final int width = (int) (d.getMinimumWidth() * 1.75);
                final int height = (int) (d.getMinimumHeight() * 1.75);

                this.setWidth(width);
                this.setHeight(height);
            }
            else
            {
                final BitmapDrawable dd = (BitmapDrawable) d;
                final Bitmap img = dd.getBitmap();
                final int width = (int) (img.getWidth() * 1.75);
                final int height = (int) (img.getHeight() * 1.75);

                this.setWidth(width);
                this.setHeight(height);
            }
        }
    }

    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect rect)
    {
        // Do nothing
        return null;
    }

    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b cellRange)
    {
        // Do nothing
        return null;
    }

    public void setSize(org.apache.poi.ss.util.b cell)
    {
        // size stays null until this runs, so getWidth2 and getHeight2 need setSize first.
        this.size = new org.apache.poi.ss.util.b(cell);
    }
    
    /**
     * @return the size
     */
    public int getWidth2()
    {
        return size.c();
    }
    /**
     * @return the size
     */
    public int getHeight2()
    {
        return size.f();
    }

    @Override
    public boolean isDragStarted(float x, float y)
    {
        return false;
    }

    @Override
    public boolean hitTest(float x, float y, Rect lastSelection, Rect rect)
    {
        return false;
    }

    @Override
    public org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b cellRange)
    {
        // Do nothing
        return null;
    }

}
