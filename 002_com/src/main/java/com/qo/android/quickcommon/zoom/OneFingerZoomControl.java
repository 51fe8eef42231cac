/*
 * Overlay view that lets a single finger change the zoom of a target view through a Zoomable. Each
 * touch first goes to a multitouch gesture detector, and this class's detector callbacks return
 * false. Outside a zoom gesture, touches are passed to the target view. Once startZoom marks a
 * gesture active, touches are consumed here until the finger lifts. setZoom turns a relative
 * factor into a clamped absolute zoom; it sends that zoom as a preview while the touch lasts and
 * commits it with setFreeZoom afterwards. setView and setZoomable must be called before touches
 * have any effect.
 */
package com.qo.android.quickcommon.zoom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.multitouch.google.MultiTouchGestureDetector;
import com.qo.android.multitouch.google.MultiTouchGestureListener;
import com.qo.logger.Log2;

/**
 * View that zooms a target view with a single finger.
 */
public class OneFingerZoomControl extends View implements MultiTouchGestureListener
{
    /**
     * Receives the preview and committed zoom values; while it is null, setZoom only logs an
     * error.
     */
    private Zoomable zoomable;
    private MultiTouchGestureDetector gd;

    /**
     * Y coordinate where the current gesture began; onTouchEvent measures vertical travel from it.
     */
    private int touchStartY;
    /**
     * True from startZoom until the finger lifts or a key is pressed; while it is set, touches are
     * consumed here instead of forwarded.
     */
    private boolean touchActive;

    private int indicatorHeight;
    private int indicatorSize;

    private View targetView;
    /**
     * When true, onTouchEvent returns false for every event without feeding the detector or the
     * target.
     */
    private boolean denyEvents;
    /**
     * Last previewed zoom, where 1 means no pending change; ACTION_UP passes it to setZoom, and a
     * commit resets it to 1.
     */
    private float currentZoom = 1.0f;
    /**
     * Set once a preview is shown, so setZoom still commits even when the clamped zoom equals the
     * zoomable's current zoom.
     */
    private boolean previewing;

    public OneFingerZoomControl(Context context)
    {
        super(context);
        init(context);
    }

    public OneFingerZoomControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public OneFingerZoomControl(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initialize the class.
     * @param context Current context.
     */
    private void init(final Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        Activity activity = (Activity)context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        gd = new MultiTouchGestureDetector(context, this);
        gd.setEnabled(true);
        int imgWidth = Math.min(dm.widthPixels, dm.heightPixels);
        int imgHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }
    
    public void startZoom(MotionEvent e)
    {         
        int x = (int)e.getX();
        int y = (int)e.getY();
        // Only the first call of a gesture records the start point; later calls while the gesture
        // is active are ignored.
        if (!touchActive)
        {
            touchStartY = y;
            touchActive = true;
            long now = System.currentTimeMillis();
            invalidate();
        }
    }

    //from MultiTouchGestureListener

    public boolean onDown(float fX, float fY)
    {
        return false;
    }

    public boolean onFling(float x, float y)
    {
        return false;
    }

    public boolean isZoomEnabled()
    {
        return false;
    }

    public boolean isPanning()
    {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (touchActive)
        {
            if (zoomable != null)
            {
                // ATODO add bitmap zoombar
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Any key ends an active gesture without calling setZoom, so a pending preview is not
        // committed; the key is then forwarded and false is returned.
        touchActive = false;
        if (targetView != null)
        {
            targetView.dispatchKeyEvent(event);
        }
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!denyEvents)
        {
            int x, y;
            int action = event.getAction();
            if (targetView != null)
            {
                // The detector sees every event, including those later forwarded to the target.
                gd.onTouchEvent(event);
                if (touchActive)
                {
                    x = (int)event.getX();
                    y = (int)(event.getY() - touchStartY);
                    switch (action)
                    {
                        case MotionEvent.ACTION_UP:
                            if (touchActive)
                            {
                                touchActive = false;
                                // touchActive is cleared first so that setZoom takes the commit
                                // branch instead of previewing again.
                                setZoom(currentZoom);
                            }
                            break;

                    }
                    invalidate();
                }
                else
                {
                    if (targetView != null)
                    {
                        // Outside a gesture, the target's own result becomes this view's result.
                        return targetView.dispatchTouchEvent(event);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Denies the events for <code>OneFingerZoomControl</code>.
     * @param denyEvents If true, all the events are denied for
     *            <code>OneFingerZoomControl</code>.
     */
    public void setDenyEvents(boolean denyEvents)
    {
        this.denyEvents = denyEvents;
    }

    /**
     * Sets the view to be zoomed.
     * @param targetView target view
     */
    public void setView(View targetView)
    {
        this.targetView = targetView;
    }
    
    public void setZoom(float zoom)
    {
        if (zoomable == null)
        {
            Log2.errorMessage("setZoom called while zoomable = null");
        }
        else
        {
            //ATODO have this method accept an absolute zoom level
            float newZoom = zoom * zoomable.getCurrentZoom();
            // The factor is relative to the zoomable's zoom: 1.5 with the zoomable at 2.0 gives
            // 3.0, and with a maximum of 2.5 it is clamped to 2.5.
            float minZoom = zoomable.getMinZoom();
            float maxZoom = zoomable.getMaxZoom();

            if (newZoom > minZoom)
            {
            }
            else
            {
                newZoom = minZoom;
            }
            if (newZoom <= maxZoom)
            {
            }
            else
            {
                newZoom = maxZoom;
            }
            // An unchanged zoom is skipped unless a preview is pending, because that preview still
            // has to be committed.
            if ((newZoom != zoomable.getCurrentZoom()) || previewing)
            {
                // When touch is still active, set only the ui
                if (touchActive)
                {
                    previewing = true;
                    zoomable.setPreviewZoom(newZoom);
                    currentZoom = newZoom;
                }
                else
                {
                    // The commit passes the factor received, not the clamped newZoom, and resets
                    // currentZoom to 1 so the next gesture starts neutral.
                    zoomable.setFreeZoom(zoom);
                    currentZoom = 1;
                    previewing = false;
                }
            }
        }
    }

    /**
     * Sets the <code>Zoomable</code> to be controlled.
     * @param zoomable Zoomable.
     */
    public void setZoomable(Zoomable zoomable)
    {
        this.zoomable = zoomable;
    }
}
