package com.qo.android.quicksheet;

import com.qo.android.utils.MemoryUtils;

/**
 * Implementation of {@link org.apache.poi.ssf.utils.c} for xlsx format.
 */
final class XlsxMemoryCheck implements org.apache.poi.ssf.utils.c
{
    @Override
    public boolean a()
    {
        // The logic matches HssfMemoryCheck: heap plus native memory over 80% of the max heap
        // returns true, and a non-positive heap reading returns false.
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
