package com.qo.android.quickcommon.zoom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.qo.logger.Log2;

/**
 * Holds the zoom state shared by ZoomController and its listeners: zoom levels scaled by display
 * density, an index into them, and an optional free zoom value. A currentZoom of -1 means the
 * index decides the zoom, and index 100 means defaultZoom is used instead. stepZoom moves the
 * index, snapping a free zoom to a neighbouring level, and always ends in index mode. Subclasses
 * supply onZoomStart, onAutoHide and applyZoom. The constructor calls logDisplayMetrics before
 * setZoomLevels because it sets the scale that setZoomLevels applies.
 */
public abstract class ZoomModel
{
    /**
     * Private copy of the levels, multiplied by scale. Most methods read index 0 or the last
     * index, so an empty array throws.
     */
    float[] zoomLevels;
    /**
     * -1 means no free zoom is set; any other value overrides both the index and defaultZoom in
     * getCurrentZoom.
     */
    float currentZoom = -1;
    protected float defaultZoom;
    private int zoomIndex;

    /**
     * Static, so every model shares it, and it holds the value from the latest logDisplayMetrics
     * call.
     */
    private static float scale = 1.0f;

    private boolean pinned = false;

    public ZoomModel(Context context, float[] zoomLevels, int zoomIndex)
    {
        this.zoomIndex = zoomIndex;
        currentZoom = -1;

        logDisplayMetrics(context);

        setZoomLevels(zoomLevels);

        // Must follow setZoomLevels, since with a real index getCurrentZoom reads
        // zoomLevels[zoomIndex].
        defaultZoom = getCurrentZoom();
    }

    /**
     * Resolution order: free zoom, then the level at the index, then defaultZoom when the index is
     * 100.
     */
    public float getCurrentZoom()
    {
        if (currentZoom != -1)
        {
            return currentZoom;
        }
        else
        {
            if (zoomIndex != 100)
            {
                return zoomLevels[zoomIndex];
            }
            else
            {
                return defaultZoom;
            }
        }
    }

    public int getZoomIndex()
    {
        return zoomIndex;
    }

    /**
     * Find zoom level index for zoom
     */
    public int findZoomIndex(float zoom)
    {
        // With levels {1,2,4}: 1.5 returns 1; 3 passes the loop and fails the max test, returning
        // length-2 = 1; 5 returns 2.
        for (int i = 0; i < zoomLevels.length - 1; i++)
        {
            if (zoom <= zoomLevels[i])
            {
                return i;
            }
        }

        // if zoom is >= max. zoom level
        if (zoom >= zoomLevels[zoomLevels.length - 1])
        {
            return zoomLevels.length - 1;
        }

        // zoom lies between the two highest zoom levels
        return zoomLevels.length - 2;
    }

    /**
     * Resets the zoom to the automatic mode
     */
    public void resetZoom()
    {
        currentZoom = -1;
    }

    /**
     * Sets the automatic zoom level
     * @param defaultZoom default zoom
     */
    public void setDefaultZoom(float defaultZoom)
    {
        // setZoomIndex also clears currentZoom, so getCurrentZoom returns this default afterwards.
        this.setZoomIndex(100);
        this.defaultZoom = defaultZoom;
    }

    /**
     * Changes the zoom level index. If 100, then the default zoom is used. Else
     * the zoom value at the level's index is selected.
     * @param czl the new zoom level
     */
    public void setZoomIndex(int czl)
    {
        zoomIndex = czl;
        currentZoom = -1;
    }

    /**
     * Reads the display scale and logs the current display metrics
     * @param context The activity context
     */
    protected void logDisplayMetrics(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity)context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        scale = dm.scaledDensity;
        Log2.debug(" displayMetrics.heightPixels  " + dm.heightPixels);
        Log2.debug(" displayMetrics.widthPixels  " + dm.widthPixels);
        Log2.debug(" displayMetrics.density  " + dm.density);
        Log2.debug(" displayMetrics.densityDpi  " + dm.densityDpi);
        Log2.debug(" displayMetrics.scaledDensity  " + dm.scaledDensity);
        Log2.debug(" displayMetrics.xdpi  " + dm.xdpi);
        Log2.debug(" displayMetrics.ydpi  " + dm.ydpi);
    }

    /**
     * Available zoom levels, scaled by the display's scaled density.
     * @param zoomLevels zoom levels
     */
    public void setZoomLevels(float[] zoomLevels)
    {
        // Copying keeps later changes to the caller's array out of the model.
        this.zoomLevels = new float[zoomLevels.length];
        System.arraycopy(zoomLevels, 0, this.zoomLevels, 0, zoomLevels.length);

        for (int i = 0; i < this.zoomLevels.length; i++)
        {
            this.zoomLevels[i] *= scale;
        }
    }

    /**
     * A free zoom strictly between two levels snaps up or down regardless of magnitude; one equal
     * to a level or outside the range leaves the index unchanged. In index mode, the index moves
     * by direction, clamped to [0, length-1]. Example with levels {1,2,4} and a free zoom of 3:
     * stepping in gives index 2, stepping out gives index 1.
     */
    public void stepZoom(int direction)
    {
        if (direction >= 0)
        {

            if (currentZoom != -1)
            {
                for (int i = 0; i < zoomLevels.length - 1; i++)
                {
                    if (currentZoom > zoomLevels[i] && currentZoom < zoomLevels[i + 1])
                    {
                        zoomIndex = i + 1;

                        break;
                    }
                }
            }
            else if (zoomIndex < zoomLevels.length - 1)
            {
                zoomIndex = Math.min(direction + zoomIndex, zoomLevels.length - 1);
            }
        }
        else
        {
            if (currentZoom != -1)
            {
                for (int i = 0; i < zoomLevels.length - 1; i++)
                {
                    if (currentZoom > zoomLevels[i] && currentZoom < zoomLevels[i + 1])
                    {
                        zoomIndex = i;
                        break;
                    }
                }
            }
            else if (zoomIndex > 0)
            {
                zoomIndex = Math.max(direction + zoomIndex, 0);
            }
        }

        // Every path ends in index mode, so the chosen level takes effect.
        resetZoom();
    }

    /**
     * Can the view be zoomed out?
     */
    public boolean canZoomOut()
    {
        // Callers replace index 100 first, because it would otherwise count as able to zoom out.
        if (currentZoom == -1)
        {
            int zoomLevel = getZoomIndex();
            if (zoomLevel <= 0)
            {
                return false;
            }
        }
        else
        {
            // A free zoom can zoom out only when it is strictly above the lowest level.
            if (!(currentZoom > zoomLevels[0]))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Can the view be zoomed in?
     */
    public boolean canZoomIn()
    {
        if (currentZoom == -1)
        {
            int zoomLevel = getZoomIndex();
            if (zoomLevel >= getZoomLevelCount() - 1)
            {
                return false;
            }
        }
        else
        {
            // A free zoom can zoom in only when it is strictly below the highest level.
            if (!(currentZoom < zoomLevels[zoomLevels.length - 1]))
            {
                return false;
            }
        }

        return true;
    }

    public abstract void onZoomStart();

    public abstract void onAutoHide();

    public abstract void applyZoom();

    public float getMinZoom()
    {
        return zoomLevels[0];
    }

    public float getMaxZoom()
    {
        return zoomLevels[zoomLevels.length - 1];
    }

    /**
     * Returns the value just stored; ZoomController.setVisible does not show the controls while
     * the model is pinned.
     */
    public boolean setPinned(boolean pinToDisplay)
    {
        pinned = pinToDisplay;

        return pinned;
    }

    public boolean isPinned()
    {
        return pinned;
    }

    public int getZoomLevelCount()
    {
        return zoomLevels.length;
    }

}
