/*
 * Feeds touch events to a ScaleGestureDetector and acts as its listener. A pinch starts from the
 * zoomable's current zoom, each scale step multiplies and clamps that zoom and sends a preview,
 * and the end applies it and tells the listener. attach and setListener must both be called before
 * the first pinch.
 */
package com.qo.android.multitouch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.qo.android.quickcommon.zoom.Zoomable;

/**
 * Zooms a Zoomable with two fingers: while they pinch, the zoom they reach is previewed, and when
 * the pinch stops it is applied. The listener hears when a pinch starts and stops.
 */
public class MultiTouchHandler implements ScaleGestureDetector.OnScaleGestureListener {
    private MultiTouchListener listener;
    private Zoomable zoomable;
    private ScaleGestureDetector detector;

    /** The zoom the current pinch has reached, within the zoomable's bounds. */
    private float zoom;

    public void setListener(MultiTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the pinches made on the activity to the zoomable.
     */
    public void attach(Activity activity, Zoomable zoomable) {
        this.zoomable = zoomable;
        detector = new ScaleGestureDetector(activity, this);
    }

    /**
     * @return whether a pinch is under way after the event
     */
    public boolean handleTouch(MotionEvent event) {
        detector.onTouchEvent(event);
        return detector.isInProgress();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        zoom = zoomable.getCurrentZoom();
        listener.onPinchStarted();
        // Returning true accepts the gesture, so scale events follow.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Clamped at every step: zoom 2.0, factor 1.5 and max 2.5 give 3.0, which is held to 2.5.
        zoom = Math.max(zoomable.getMinZoom(), Math.min(zoomable.getMaxZoom(), zoom * detector.getScaleFactor()));
        zoomable.setPreviewZoom(zoom);
        // Returning true makes the detector measure the next factor from this event, so factors
        // multiply step by step.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        zoomable.setFreeZoom(zoom);
        listener.onPinchStopped();
    }
}
