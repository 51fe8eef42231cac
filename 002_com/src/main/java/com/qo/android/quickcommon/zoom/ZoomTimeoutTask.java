package com.qo.android.quickcommon.zoom;

import java.util.TimerTask;

/**
 * Timer task that ZoomController.scheduleTimeout runs after 3 seconds; its run body only tests
 * whether the owner has a zoom model.
 */
final class ZoomTimeoutTask extends TimerTask
{
    private ZoomController owner;

    ZoomTimeoutTask(ZoomController owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.zoomModel != null)
        {
            // nothing is done on timeout
        }
    }
}
