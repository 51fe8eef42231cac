/*
 * Callback that receives a cell's address once the reloader has rendered and stored that cell's
 * picture.
 */
package com.qo.android.quicksheet.cell;

import org.apache.poi.ss.util.a;

public interface CellLoadListener
{
    void onCellLoaded(a address);
}
