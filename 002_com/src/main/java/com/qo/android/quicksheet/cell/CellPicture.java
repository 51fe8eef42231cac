/*
 * Holds one cell's recorded drawing together with a stale flag. The picture reference is swapped
 * under a private lock, and the volatile flag lets the UI and reloader threads see staleness being
 * marked or cleared without taking that lock.
 */
package com.qo.android.quicksheet.cell;

import android.graphics.Picture;

public final class CellPicture
{
    private Picture picture;

    private final Object lock;
    private volatile boolean stale;

    public CellPicture()
    {
        this.stale = false;
        this.lock = new Object();
    }

    public Picture getPicture()
    {
        synchronized (lock)
        {
            return picture;
        }
    }

    public void markStale()
    {
        this.stale = true;
    }

    public void setPicture(Picture picture)
    {
        synchronized (lock)
        {
            this.picture = picture;
        }
    }

    public boolean isStale()
    {
        return stale;
    }

    public void clearStale()
    {
        this.stale = false;
    }
}
