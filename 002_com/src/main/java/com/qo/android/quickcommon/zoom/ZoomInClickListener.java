package com.qo.android.quickcommon.zoom;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.qo.logger.Log2;

/**
 * Zoom-in button handler. If zooming in is possible, it cancels the controller's pending
 * auto-hide, calls the model's onZoomStart, and posts message 9 with arg1 1 to the controller's
 * handler after 200 ms; ZoomController.handleZoomMessage steps the model in by arg1 for that
 * message.
 */
final class ZoomInClickListener implements OnClickListener
{
    private ZoomController owner;

    ZoomInClickListener(ZoomController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Index 100 stands for the default zoom and has no level; it is replaced by
        // findZoomIndex's level so that canZoomIn checks a real index.
        if (owner.zoomModel.getZoomIndex() == 100)
        {
            owner.zoomModel.setZoomIndex(owner.zoomModel.findZoomIndex(owner.zoomModel.defaultZoom));
        }
        if (owner.zoomModel.canZoomIn())
        {
            int whatPressed = 9;
            int direction = 1;
            if (owner.hideTimer != null)
            {
                owner.hideTimer.cancel();
            }

            Log2.debug("onZoomButtonPressed " + direction + " whatPressed " + whatPressed);
            //ATODO make this optional
            owner.zoomModel.onZoomStart();

            Message m = new Message();
            m.what = whatPressed;
            m.arg1 = direction;

            // The result is only logged; false means the message was not queued.
            boolean sendMessageDelayed = owner.handler.sendMessageDelayed(m, 200);
            Log2.debug("onZoomButtonPressed end " + m + " sendMessageDelayed " + sendMessageDelayed);
        }
    }
}
