/*
 * Keeps one entry per chart hash, holding state, picture and bounds. Setters create the entry on
 * first use; getters return null or false for an unknown hash and create nothing. setPicture both
 * stores the picture and marks the rendering DONE, so a renderer need not set the state
 * separately. Every public method locks on the holder itself.
 */
package com.qo.android.quicksheet.chart;

import android.graphics.Picture;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

/**
 * The recorded pictures of the sheet's charts, by the chart's hash code, with the state of their
 * rendering and the bounds they were last drawn in. Rendering runs on another thread than drawing,
 * so every access is synchronized.
 */
public final class QSChartPictureHolder {

    /** Where a chart's rendering stands. */
    public enum ChartState {
        INPROGRESS, DONE
    }

    private final Map<Integer, ChartPictureHolder> charts = new HashMap<Integer, ChartPictureHolder>();

    /**
     * Not synchronized itself; it is called only from the synchronized setters, which already hold
     * the lock.
     */
    private ChartPictureHolder entry(int hash) {
        ChartPictureHolder holder = charts.get(hash);
        if (holder == null) {
            holder = new ChartPictureHolder();
            charts.put(hash, holder);
        }
        return holder;
    }

    public synchronized void setState(int hash, ChartState state) {
        // Setting a state creates the entry, so getState reports it even before any picture is
        // stored.
        entry(hash).state = state;
    }

    /** The chart's state, null if it was never rendered. */
    public synchronized ChartState getState(int hash) {
        ChartPictureHolder holder = charts.get(hash);
        return holder == null ? null : holder.state;
    }

    /** Keeps the rendered picture; its rendering is done. */
    public synchronized void setPicture(int hash, Picture picture) {
        ChartPictureHolder holder = entry(hash);
        holder.picture = picture;
        holder.state = ChartState.DONE;
    }

    /** The last rendered picture, null if none. */
    public synchronized Picture getPicture(int hash) {
        ChartPictureHolder holder = charts.get(hash);
        return holder == null ? null : holder.picture;
    }

    public synchronized void setBounds(int hash, Rect bounds) {
        entry(hash).bounds = bounds;
    }

    public synchronized boolean hasBounds(int hash) {
        ChartPictureHolder holder = charts.get(hash);
        // True only when an entry exists and its bounds were set to a non-null Rect.
        return holder != null && holder.bounds != null;
    }

    public synchronized void remove(int hash) {
        // Drops state, picture and bounds together; the next setter for that hash starts a fresh
        // entry.
        charts.remove(hash);
    }

    public synchronized void clear() {
        charts.clear();
    }

    /** The bounds the chart was last drawn in, null if none. */
    public synchronized Rect getBounds(int hash) {
        ChartPictureHolder holder = charts.get(hash);
        return holder == null ? null : holder.bounds;
    }
}
