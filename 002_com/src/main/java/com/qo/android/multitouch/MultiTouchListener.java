/*
 * Tracks one pinch at a time for a zoom controller. onPinchStarted() raises the pinching flag and
 * tells the zoom model that a zoom begins. onPinchStopped() lowers the flag, sets the buttons to
 * the model's zoom index and shows the controls. isWaitingForStop() reads the flag between those
 * two calls.
 */
package com.qo.android.multitouch;

import android.view.View;

import com.qo.android.quickcommon.zoom.ZoomController;

/**
 * Follows the pinches on a view for its zoom controls: a pinch starts a zoom of the controller's
 * model, and when it stops the controls are shown for the zoom reached.
 */
public class MultiTouchListener {
    private final View view;
    private final ZoomController zoomController;
    private boolean pinching;

    public MultiTouchListener(View view, ZoomController zoomController) {
        this.view = view;
        this.zoomController = zoomController;
    }

    public ZoomController getZoomController() {
        return zoomController;
    }

    /**
     * @return whether a pinch has started and not yet stopped
     */
    public boolean isWaitingForStop() {
        return pinching;
    }

    void onPinchStarted() {
        pinching = true;
        zoomController.getZoomModel().onZoomStart();
    }

    void onPinchStopped() {
        pinching = false;
        zoomController.updateButtons(zoomController.getZoomModel().getZoomIndex());
        zoomController.setVisible(true);
        // Redraws the view so the controls just made visible appear on screen.
        view.invalidate();
    }
}
