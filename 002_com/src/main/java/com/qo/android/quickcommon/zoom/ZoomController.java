package com.qo.android.quickcommon.zoom;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.widget.ZoomControls;

import com.qo.logger.Log2;

import java.util.Timer;

/**
 * Controller to handle a ZoomControls instance. Handles all user in/out
 * interaction with the ZoomController, presents the ZoomController with accurate data
 * and performs the zoom action when requested.
 */
public final class ZoomController
{
    private ZoomControls zoomControls;
    Timer hideTimer = new Timer();
    private Timer timeoutTimer = new Timer();
    final ZoomModel zoomModel;

    /**
     * Handler that receives the zoom and hide messages.
     */
    Handler handler;

    /**
     * Used to handle zoom in button.
     */
    private final OnClickListener zoomInListener;

    /**
     * Used to handle zoom out button.
     */
    private final OnClickListener zoomOutListener;

    /**
     * Set when the touch moved more than 10 pixels since the touch down event.
     */
    private boolean moved = false;

    /**
     * Used to calculate if the maximum distance is met.
     */
    private float downX, downY;

    public ZoomController()
    {
        new Thread(); //ATODO EXCEPTION DUMMY
        zoomModel = null;
        zoomInListener = null;
        zoomOutListener = null;
    }

    /**
     * Creates a zoom controller.
     * @param zoomModel Current zoom model.
     * @param handler Message handler for the zoom messages.
     * @param zoomControls The actual zoom controls driven.
     */
    public ZoomController(ZoomModel zoomModel, final Handler handler, final ZoomControls zoomControls)
    {
        // This thread is created but never started or kept.
        new Thread(); //ATODO EXCEPTION DUMMY
        this.zoomModel = zoomModel;
        this.handler = handler;
        this.zoomControls = zoomControls;

        zoomInListener = new ZoomInClickListener(this);
        zoomOutListener = new ZoomOutClickListener(this);

        // The controls start hidden. Listeners are attached before updateButtons reads the model's
        // index.
        this.zoomControls.hide();
        this.zoomControls.setOnZoomInClickListener(zoomInListener);
        this.zoomControls.setOnZoomOutClickListener(zoomOutListener);

        updateButtons(this.zoomModel.getZoomIndex());
    }

    public ZoomModel getZoomModel()
    {
        return zoomModel;
    }

    /**
     * Plans the auto hide of the zoom model after 3 seconds.
     */
    public void scheduleHide()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new HideZoomTask(this), 3000);
    }

    /**
     * Adjust state of the plus and minus buttons
     * @param czl current zoom index
     */
    public void updateButtons(int czl)
    {
        Log2.debug("hide unusable plus minus. czl=" + czl);
        Log2.debug("hide unusable plus minus. zls=" + zoomModel.getZoomLevelCount());

        // Index 100 stands for the default zoom, so the nearest level index for defaultZoom is
        // used in its place.
        if (zoomModel.getZoomIndex() == 100)
        {
            czl = zoomModel.findZoomIndex(zoomModel.defaultZoom);

        }

        // With a free zoom, buttons are enabled by comparing currentZoom to the end levels. A
        // value exactly at an end level keeps both buttons enabled.
        if (zoomModel.currentZoom != -1)
        {
            int zoomLevelCount = zoomModel.zoomLevels.length;
            if (zoomModel.currentZoom < zoomModel.zoomLevels[0]) // MIN level
            {
                zoomControls.setIsZoomOutEnabled(false);
                Log2.verbose("TESTPOINT ZoomControl can't zoom out");
                zoomControls.setIsZoomInEnabled(true);
            }
            else
            {
                if (zoomModel.currentZoom > zoomModel.zoomLevels[zoomLevelCount - 1]) // MAX
                // level
                {
                    zoomControls.setIsZoomOutEnabled(true);
                    zoomControls.setIsZoomInEnabled(false);
                    Log2.verbose("TESTPOINT ZoomControl can't zoom in");
                }
                else
                {
                    zoomControls.setIsZoomOutEnabled(true);
                    zoomControls.setIsZoomInEnabled(true);
                }
            }
        }
        else
        {
            // see if zoom in should be enabled / disabled
            if (czl == zoomModel.getZoomLevelCount() - 1)
            {
                zoomControls.setIsZoomInEnabled(false);
                Log2.verbose("TESTPOINT ZoomControl can't zoom in");
            }
            else
            {
                zoomControls.setIsZoomInEnabled(true);
            }

            // see if zoom out should be enabled / disabled
            if (czl == 0)
            {
                zoomControls.setIsZoomOutEnabled(false);
                Log2.verbose("TESTPOINT ZoomControl can't zoom out");
            }
            else
            {
                zoomControls.setIsZoomOutEnabled(true);
            }
        }

    }

    /**
     * Handle messages for the zoom.
     * @param msg Message to be handled.
     */
    public void handleZoomMessage(final Message msg)
    {
        // The Throwable is only logged. When it is thrown, applyZoom and scheduleHide are skipped.
        try
        {
            if (zoomModel == null)
            {
                return;
            }

            // Messages with what 9 and 10 are zoom in and zoom out, and arg1 is the step
            // direction. Any other message still runs applyZoom and rearms the hide timer.
            if (msg.what == 9) // zoom in
            {
                //ATODO prevent negative zoom
                if (zoomModel.getZoomIndex() == 100)
                {
                    zoomModel.setZoomIndex(zoomModel.findZoomIndex(zoomModel.defaultZoom));
                }

                if (zoomModel.canZoomIn())
                {
                    zoomModel.stepZoom(msg.arg1);
                }
            }
            else if (msg.what == 10) //ZOOM OUT
            {
                //ATODO prevent 0 zoom
                if (zoomModel.getZoomIndex() == 100)
                {
                    zoomModel.setZoomIndex(zoomModel.findZoomIndex(zoomModel.defaultZoom));
                }

                if (zoomModel.canZoomOut())
                {
                    zoomModel.stepZoom(msg.arg1);
                }
            }

            zoomModel.applyZoom();

            scheduleHide();
        }
        catch (Throwable t)
        {
            Log2.debug("Exception in zoom: " + t);
        }
    }

    public void forwardTouch(final MotionEvent event)
    {
        zoomControls.onTouchEvent(event);
    }

    /**
     * Enable or disable the interaction timeout.
     * @param activate If true, the timeout is activated, else disabled.
     */
    public void setTimeoutActive(final boolean activate)
    {
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }

        if (activate)
        {
            // scheduleTimeout cancels the old timer again, which is harmless.
            scheduleTimeout();
        }
    }

    /**
     * Checks the touch event. Posts a hide message if the touch was released
     * without moving.
     * @param event MotionTouch event to be inspected.
     * @return always false to allow processing to continue.
     */
    public boolean onTouch(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        forwardTouch(event);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                  // A new touch cancels any pending message with what 11, the hide message sent by
                  // postHide.
                  handler.removeMessages(11);

                moved = false;
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int diffx = (int)Math.abs(downX - x);
                int diffy = (int)Math.abs(downY - y);
                int maxDiff = Math.max(diffx, diffy);
                // A move counts only once either axis is more than 10 px from the down point. A
                // tap without movement posts a hide.
                if (maxDiff > 10)
                {
                    moved = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!moved)
                {
                    postHide();
                }
                moved = false;
                break;
        }
        return false;
    }

    /**
     * Plans the interaction timeout after 3 seconds.
     */
    public void scheduleTimeout()
    {
        // A cancelled Timer cannot be rescheduled, so a new Timer is created each time.
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new ZoomTimeoutTask(this), 3000);
    }

    /**
     * Handles shown / hidden status
     * @param visible True, if button should be displayed.
     */
    public void setVisible(final boolean visible)
    {
        if (zoomControls != null)
        {
            if (!visible)
            {
                if (zoomControls.isShown())
                {
                    zoomControls.setFocusableInTouchMode(false);
                    zoomControls.hide();
                    Log2.verbose("TESTPOINT ZoomControl is hidden");
                }
                setTimeoutActive(false);
            }
            else
            {
                //set hide timeout
                scheduleHide();
                if (!zoomControls.isShown()) // just becoming visible
                {
                    // When the model is pinned, the controls are not shown, but the timeout is
                    // still started.
                    if (!getZoomModel().isPinned())
                    {
                        zoomControls.show();
                        zoomControls.setFocusableInTouchMode(true);
                        zoomControls.bringToFront();
                        Log2.verbose("TESTPOINT ZoomControl is shown");
                    }
                    setTimeoutActive(true);
                }
            }
        }
    }

    public void postHide()
    {
        Message message = new Message();
        message.what = 11;
        // A delay of 0 queues the hide message on the handler without running it inline.
        handler.sendMessageDelayed(message, 0);
    }

}
