/*
 * Requests a grid view redraw through postInvalidate, which, unlike invalidate, may be called from
 * a thread other than the UI thread.
 */
package com.qo.android.quicksheet;

final class InvalidateTask implements Runnable
{
    private QuicksheetGridController controller;
    
    InvalidateTask (QuicksheetGridController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void run ()
    {
        controller.gridView.postInvalidate();
    }
}
