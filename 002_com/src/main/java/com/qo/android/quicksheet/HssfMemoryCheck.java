package com.qo.android.quicksheet;

import com.qo.android.utils.MemoryUtils;

/**
 * Implementation of {@link org.apache.poi.ssf.utils.c} for XLS format.
 */
final class HssfMemoryCheck implements org.apache.poi.ssf.utils.c
{
    @Override
    public boolean a()
    {
        // This counts used Java heap plus native memory against the heap maximum. With a 256 MB
        // max, more than 204.8 MB in use returns true. A non-positive heap reading always returns
        // false.
        long heapMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        if (heapMemory > 0)
        {
            double allocatedMemory = heapMemory + MemoryUtils.getNativeMemory();

            // More than 80% of the maximum heap memory is allocated.
            if (allocatedMemory > 0.8 * Runtime.getRuntime().maxMemory())
            {
                return true;
            }
        }

        return false;
    }
}
