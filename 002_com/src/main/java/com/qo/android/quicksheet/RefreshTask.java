package com.qo.android.quicksheet;

final class RefreshTask implements Runnable
{
    private QuicksheetGridController controller;
    
    RefreshTask (QuicksheetGridController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void run()
    {
        // The grid draws again. The first commit sent the old replace dialog's update and redraw
        // messages here, which now close the search bar (19, 21): any redraw ended a search.
        controller.gridView.invalidate();
    }
}
