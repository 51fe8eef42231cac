/*
 * Background thread that drains a queue of cell addresses and renders a picture for each cache
 * entry that is still stale. run blocks on take, skips entries that are gone or already fresh,
 * evicts hidden ones, and renders through createCellPicture. It then stores the result, records
 * how far wide text spills into following empty cells, and notifies the load listener. After work
 * has been done, the idle listener is told each time the queue is empty, just before blocking
 * again. It reads and writes the owning cache's maps directly, synchronizing on the pictures map
 * for removals as the cache does.
 */
package com.qo.android.quicksheet.cell;

import android.graphics.Picture;

import com.qo.android.utils.MemoryUtils;
import com.qo.logger.Log2;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

final class PictureReloader extends Thread
{
    final LinkedBlockingQueue<a> requestQueue;

    private CellPictureCache cache;

    private boolean idle;

    /**
     * The thread starts idle, so no idle callback fires before the first request arrives.
     */
    public PictureReloader(CellPictureCache cache, String name)
    {
        super(name);
        this.requestQueue = new LinkedBlockingQueue<a>();
        this.cache = cache;
        this.idle = true;
    }

    private Picture createCellPicture(a address)
    {
        Picture picture = null;

        // Makes up to three attempts. Only an OutOfMemoryError leads to another try, after
        // unretained pictures are purged; any other throwable stops the loop at once and null is
        // returned.
        for (int i = 0; i < 3; i++)
        {
            try
            {
                long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                // Memory counts as critical when heap in use plus native use exceeds 95% of the
                // maximum heap. For example, a 256 MB maximum allows about 243 MB.
                boolean needToDelete = usedMemory > 0L
                        && usedMemory + MemoryUtils.getNativeMemory() > 0.95 * Runtime.getRuntime().maxMemory();
                if (needToDelete)
                {
                    Log2.debug("CriticalMemoryAmountExceeded");
                    
                    final CellPictureCache src = cache;
                    
                    a origin = address;
                    DistanceComparator comparator = new DistanceComparator(origin);
                    
                    ArrayList<a> addresses = new ArrayList<a>(src.pictures.keySet());
                    // Sorting by distance from the requested cell puts the nearest pictures first,
                    // so the far half becomes the eviction candidates. With 9 entries, half is 4,
                    // and indices 4 through 8 are checked.
                    Collections.sort(addresses, comparator);
                    
                    int half = addresses.size() / 2;
                    
                    // Drop the farther half of the cached pictures that are not retained
                    for (int j = half; j < addresses.size(); j++)
                    {
                        a next = addresses.get(j);
                        
                        // Entries that the policy retains are kept, however far away they are.
                        if (!src.retentionPolicy.shouldRetain(next))
                        {
                            synchronized (src.pictures)
                            {
                                src.pictures.remove(next);
                            }
                        }
                    }
                    
                    addresses.clear();
                }
                
                // On success this returns at once, possibly with null for a zero-size cell or a
                // merged cell that is not the anchor.
                picture = CellPictures.createCellPicture(cache.app.getSheetModel(), address);
                return picture;
            }
            catch (Throwable t)
            {
                if (t instanceof OutOfMemoryError)
                {
                    Log2.errorMessage("=== OutOfMemory (" + address.a() + ", " + address.b() + ")");
                    Log2.debug("Clear Invisible: (1) cellPictureSource count " + cache.pictures.size());
                    cache.purgeUnretained();
                    Log2.debug("Clear Invisible: (2) cellPictureSource count " + cache.pictures.size());
                }
                else
                {
                    Log2.errorMessage("createCellPicture error");
                    Log2.logException(t);
                }
                
                if ((t instanceof OutOfMemoryError) == false)
                {
                    break;
                }
            }
        }

        return picture;
    }

    @Override
    public void run()
    {
        while (true)
        {
            // Idle Listener invoked when there is no more work to do!
            try
            {
                // onIdle fires only once a request has been handled and the queue is empty,
                // immediately before blocking in take again.
                if (!idle && requestQueue.size() == 0)
                {
                    if (cache.idleListener != null)
                    {
                        cache.idleListener.onIdle();
                    }
                }
                
                
                a address = requestQueue.take();
                idle = false;

                CellPicture cached = cache.pictures.get(address);

                // Entries removed since they were queued, or already refreshed by an earlier
                // duplicate request, are skipped.
                final boolean shouldProceed = cached != null && cached.isStale();

                if (shouldProceed)
                {
                    // A cell that became hidden after its request is evicted instead of rendered.
                    boolean hidden = cache.isHidden(address);
                    if (hidden)
                    {
                        synchronized (cache.pictures)
                        {
                            cache.pictures.remove(address);
                        }

                        continue;
                    }
                    
                    if (cache.idleListener != null)
                    {
                    	CellIdleListener listener = cache.idleListener;
                    }

                    Picture picture = createCellPicture(address);
                    

                    // A null result clears staleness, so getOrRequestPicture will not queue the
                    // cell again, and any earlier picture is kept.
                    if (picture == null)
                    {
                        cached.clearStale();
                        continue;
                    }

                    cached.setPicture(picture);
                    cached.clearStale();

                    b mergedRange = null;
                    // The cell's own width is compared with the recorded picture width to find
                    // text that overflows.
                    int cellWidth = CellPictures.getCellWidth(cache.app.getSheetModel(), address);
                    Picture curPicture = cached != null ? cached.getPicture() : null;
                    int pictureWidth = curPicture != null ? curPicture.getWidth() : 0;
                    if (cached != null && curPicture != null)
                    {
                        pictureWidth = curPicture.getWidth();
                        // Let text wider than the cell span into the following empty cells
                        if (cellWidth < pictureWidth)
                        {
                            // Walks right one cell at a time while the accumulated width is below
                            // the picture width and the next cell's display text is empty,
                            // extending the range keyed by this address. For example, a 50-wide
                            // cell, a 120-wide picture and two empty 40-wide neighbours cover
                            // b()+1 and b()+2, and the walk stops at 130.
                            for (int offset = 0, width = cellWidth; width < pictureWidth; offset++)
                            {
                                a nextAddress = new a(address.a(), address.b() + 1 + offset, address.c());
                                if (cache.app.getCellForRef(nextAddress).getDisplayText().equals(""))
                                {
                                    mergedRange = cache.mergedRanges.get(address);
                                    if (mergedRange == null)
                                    {
                                        // The first spill creates a range from this cell to the
                                        // neighbour and stores it under the address; later spills
                                        // pass the new column to the existing range through e().
                                        mergedRange =
                                                new b(address.a(), address.b(), address.a(), address.b() + 1 + offset,
                                                        address.c());
                                        cache.mergedRanges.put(address, mergedRange);
                                    }
                                    else
                                    {
                                        mergedRange.e(address.b() + 1 + offset);
                                    }

                                    int nextWidth = CellPictures.getCellWidth(cache.app.getSheetModel(), nextAddress);
                                    // A negative neighbour width ends the walk without adding that
                                    // width.
                                    if (nextWidth < 0)
                                    {
                                        break;
                                    }
                                    width = width + nextWidth;
                                }
                                else
                                {
                                    break;
                                }
                            }
                        }
                    }
                    
                    // Listeners hear of a load only for a non-null picture, after any spill-over
                    // range has been updated.
                    if (cache.loadListener != null)
                    {
                        cache.loadListener.onCellLoaded(address);
                    }
                }
            }
            catch (InterruptedException e)
            {
                // Interruption while blocked in take ends the thread by returning from run.
                return;
            }
        }
    }
}
