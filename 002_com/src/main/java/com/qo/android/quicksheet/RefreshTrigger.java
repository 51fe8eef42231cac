/*
 * Refreshable whose refresh asks the quicksheet's grid controller for a redraw.
 */
package com.qo.android.quicksheet;

final class RefreshTrigger implements Refreshable
{
    private Quicksheet quicksheet;
    
    RefreshTrigger (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void refresh()
    {
        quicksheet.gridController.requestRedraw();
    }

}
