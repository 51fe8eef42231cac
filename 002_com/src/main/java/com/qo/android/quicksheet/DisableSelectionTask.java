/*
 * Runnable that hides the zoom control, reaching it through the host's quicksheet field.
 */
package com.qo.android.quicksheet;

final class DisableSelectionTask implements Runnable
{
    private ZoomController host;
    
    DisableSelectionTask (ZoomController host)
    {
        this.host = host;
    }
    
    @Override
    public void run()
    {
        host.quicksheet.getZoomController().setVisible(false);
    }
}
