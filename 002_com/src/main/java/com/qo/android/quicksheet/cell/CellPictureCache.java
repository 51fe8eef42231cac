/*
 * Caches rendered cell pictures keyed by address and feeds a background PictureReloader thread
 * that re-renders stale entries. getOrRequestPicture creates or reuses an entry, leaves it stale
 * and queues its address. The reloader later fills the entry, may record spill-over ranges in
 * mergedRanges, and notifies the load listener. Invalidation marks entries stale rather than
 * removing them, so an existing picture can still be read until it is replaced. The pictures map
 * is concurrent, yet removals also synchronize on it, matching the reloader. setApp must be called
 * before any lookup, because isHidden dereferences app.
 */
package com.qo.android.quicksheet.cell;

import com.qo.android.quicksheet.QuicksheetController;
import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CellPictureCache
{
    final ConcurrentHashMap<a, CellPicture> pictures;

    final ConcurrentHashMap<a, b> mergedRanges;

    private final PictureReloader reloader;

    QuicksheetController app;

    CellRetentionPolicy retentionPolicy;

    CellIdleListener idleListener;

    CellLoadListener loadListener;

    public CellPictureCache()
    {
        this.pictures = new ConcurrentHashMap<a, CellPicture>();
        this.mergedRanges = new ConcurrentHashMap<a, b>();

        // The thread starts in the constructor, so addresses can be queued as soon as the cache
        // exists.
        reloader = new PictureReloader(this, "Async-Cell-Picture-Source-Reloader");
        reloader.start();
    }

    private void putPicture(a address, CellPicture picture)
    {
        synchronized (pictures)
        {
            pictures.put(address, picture);
        }
    }

    /**
     * Null addresses are dropped. offer on the unbounded queue does not block, and duplicates are
     * queued again; the reloader skips any entry that is no longer stale.
     */
    private void requestLoad(a address)
    {
        if (address != null)
        {
            reloader.requestQueue.offer(address);
        }
    }

    /**
     * Keys are copied into an array first, so removals do not disturb the traversal. With no
     * retention policy set, nothing is removed.
     */
    final void purgeUnretained()
    {
        a[] array = new a[pictures.keySet().size()];
        array = pictures.keySet().toArray(array);

        for (a address : array)
        {
            if (retentionPolicy != null &&!retentionPolicy.shouldRetain(address))
            {
                synchronized(pictures)
                {
                    pictures.remove(address);
                }
            }
        }
    }

    /**
     * Hidden cells get null. A missing entry is created stale and queued, and a stale entry is
     * queued again, so repeated calls can queue the same address many times. In every non-hidden
     * case the caller receives the entry, whose picture may still be null or outdated.
     */
    public CellPicture getOrRequestPicture(a address)
    {
        if (isHidden(address))
        {
            return null;
        }

        CellPicture picture = pictures.get(address);

        if (picture == null)
        {
            picture = new CellPicture();
            picture.markStale();

            putPicture(address, picture);
            requestLoad(address);
        }
        else if (picture.isStale())
        {
            putPicture(address, picture);
            requestLoad(address);
        }

        return picture;
    }

    /**
     * Returns the key of the first range whose a(address) is true, or null if none is.
     * ConcurrentHashMap iteration order is unspecified, so when several ranges match, which key is
     * returned is not fixed.
     */
    public a findMergedStart(a address)
    {
        for (Map.Entry<a, b> entry : mergedRanges.entrySet())
        {
            b range = entry.getValue();

            if (range.a(address))
            {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Same search as findMergedStart, but it returns the matching range itself.
     */
    public b findMergedRange(a address)
    {
        for (b range : mergedRanges.values())
        {
            if (range.a(address))
            {
                return range;
            }
        }

        return null;
    }

    /**
     * Unretained entries are purged first, so only retained entries are marked stale. They are not
     * queued here and reload only when next requested through getOrRequestPicture.
     */
    public void invalidateAll()
    {
        purgeUnretained();

        synchronized (pictures)
        {
            for (CellPicture picture : pictures.values())
            {
                picture.markStale();
            }
        }
    }

    /**
     * Removes every entry whose key's b() equals the given column. Remaining keys are not shifted,
     * and mergedRanges is left as it is.
     */
    public void removeColumn(int column)
    {
        synchronized (pictures)
        {
            Iterator<a> iter = pictures.keySet().iterator();

            while (iter.hasNext())
            {
                a next = iter.next();

                if (next.b() == column)
                {
                    iter.remove();
                }
            }
        }
    }

    public void setApp(QuicksheetController app)
    {
        this.app = app;
    }

    public void setRetentionPolicy(CellRetentionPolicy retentionPolicy)
    {
        this.retentionPolicy = retentionPolicy;
    }

    public void setIdleListener(CellIdleListener idleListener)
    {
        this.idleListener = idleListener;
    }

    public void setLoadListener(CellLoadListener loadListener)
    {
        this.loadListener = loadListener;
    }

    /**
     * Marks an existing entry stale without queueing it; an absent address is ignored.
     */
    public void invalidatePicture(a address)
    {
        synchronized (pictures)
        {
            CellPicture picture = pictures.get(address);
            if (picture != null)
            {
                picture.markStale();
            }
        }
    }

    /**
     * A cell counts as hidden when isRowHidden is true for a() or isColumnHidden is true for b().
     * An exception is a merged start reported by isMergedStart, which stays visible so the merged
     * area can still render.
     */
    boolean isHidden(a address)
    {
        boolean hidden = app.getSheetModel().isRowHidden(address.a()) || app.getSheetModel().isColumnHidden(address.b());

        if (hidden && app.getSheetModel().isMergedStart(address, address.c()))
        {
            hidden = false;
        }
        return hidden;
    }

    public void clearPictures()
    {
        synchronized (pictures)
        {
            pictures.clear();
        }
    }

    /**
     * Mirror of removeColumn, removing entries whose key's a() equals the given row.
     */
    public void removeRow(int row)
    {
        synchronized (pictures)
        {
            Iterator<a> iter = pictures.keySet().iterator();

            while (iter.hasNext())
            {
                a next = iter.next();

                if (next.a() == row)
                {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Drops the spill-over ranges that the reloader recorded; cached pictures remain.
     */
    public void clearMergedRanges()
    {
        mergedRanges.clear();
    }
}
