/*
 * Timer task that ZoomController.scheduleHide runs after 3 seconds; it asks the owner's zoom model
 * to auto-hide.
 */
package com.qo.android.quickcommon.zoom;

import java.util.TimerTask;

final class HideZoomTask extends TimerTask
{
    private ZoomController owner;

    HideZoomTask(ZoomController owner)
    {
        this.owner = owner;
    }

    /**
     * This runs on the Timer's background thread, not the UI thread.
     */
    @Override
    public void run()
    {
        if (owner.zoomModel != null)
        {
            owner.zoomModel.onAutoHide();
        }
    }
}
