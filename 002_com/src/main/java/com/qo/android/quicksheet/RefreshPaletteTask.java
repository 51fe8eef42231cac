/*
 * Runnable that calls refresh on the palette held by the grid controller's scroll manager.
 */
package com.qo.android.quicksheet;

final class RefreshPaletteTask implements Runnable
{
    private Quicksheet quicksheet;
    
    RefreshPaletteTask (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void run()
    {
        quicksheet.gridController.scrollManager.palette.refresh();
    }

}
