/*
 * Decides which cached cell addresses survive purges of the picture cache.
 */
package com.qo.android.quicksheet.cell;

import org.apache.poi.ss.util.a;

public interface CellRetentionPolicy
{
    boolean shouldRetain(a address);
}
