package com.qo.android.quicksheet.chart;

import android.graphics.Picture;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

/**
 * The rendered pictures of the sheet's charts, each with its render state and its last bounds on
 * the screen, kept by the chart's hash code. Charts render on other threads, so every access
 * locks the holder.
 */
public final class QSChartPictureHolder
{
    /** A chart's picture is being rendered, or its render has finished. */
    public enum ChartState
    {
        INPROGRESS, READY
    }

    private final Map<Integer, ChartPictureHolder> charts = new HashMap<Integer, ChartPictureHolder>();

    private ChartPictureHolder holder(int hashcode)
    {
        ChartPictureHolder holder = charts.get(hashcode);
        if (holder == null)
        {
            holder = new ChartPictureHolder();
            charts.put(hashcode, holder);
        }
        return holder;
    }

    public synchronized void setState(int hashcode, ChartState state)
    {
        holder(hashcode).state = state;
    }

    /** Null for a chart that has never been rendered. */
    public synchronized ChartState getState(int hashcode)
    {
        ChartPictureHolder holder = charts.get(hashcode);
        return holder == null ? null : holder.state;
    }

    /** The finished render: the chart is ready to be rendered again. */
    public synchronized void setPicture(int hashcode, Picture picture)
    {
        ChartPictureHolder holder = holder(hashcode);
        holder.picture = picture;
        holder.state = ChartState.READY;
    }

    public synchronized Picture getPicture(int hashcode)
    {
        ChartPictureHolder holder = charts.get(hashcode);
        return holder == null ? null : holder.picture;
    }

    public synchronized void setBounds(int hashcode, Rect bounds)
    {
        holder(hashcode).bounds = bounds;
    }

    /** Null for a chart that has not been drawn on the screen. */
    public synchronized Rect getBounds(int hashcode)
    {
        ChartPictureHolder holder = charts.get(hashcode);
        return holder == null ? null : holder.bounds;
    }

    public synchronized boolean hasBounds(int hashcode)
    {
        return getBounds(hashcode) != null;
    }

    public synchronized void remove(int hashcode)
    {
        charts.remove(hashcode);
    }

    public synchronized void clear()
    {
        charts.clear();
    }
}
