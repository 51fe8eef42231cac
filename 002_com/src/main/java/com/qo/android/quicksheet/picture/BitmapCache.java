/*
 * Map from an integer index to a Bitmap, where every method locks on the cache instance, so reads
 * and writes from different threads happen one at a time.
 */
package com.qo.android.quicksheet.picture;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {

    /**
     * A HashMap accepts a null Bitmap, so a null from getBitmap does not tell a missing index from
     * a stored null; containsBitmap does.
     */
    private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

    public Bitmap getBitmap(int bitmapIndex) {
        synchronized (this) {
            return bitmaps.get(bitmapIndex);
        }
    }

    public void clear() {
        synchronized (this) {
            bitmaps.clear();
        }
    }

    public void removeBitmap(int bitmapIndex) {
        synchronized (this) {
            bitmaps.remove(bitmapIndex);
        }
    }

    public void putBitmap(int bitmapIndex, Bitmap bitmap) {
        synchronized (this) {
            bitmaps.put(bitmapIndex, bitmap);
        }
    }

    public boolean containsBitmap(int index) {
        synchronized (this) {
            return bitmaps.containsKey(index);
        }
    }
}
