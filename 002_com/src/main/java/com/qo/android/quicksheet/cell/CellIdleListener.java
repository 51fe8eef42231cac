/*
 * Callback that the background picture reloader invokes when its request queue has drained after
 * it has handled work.
 */
package com.qo.android.quicksheet.cell;

public interface CellIdleListener
{
    void onIdle();
}
