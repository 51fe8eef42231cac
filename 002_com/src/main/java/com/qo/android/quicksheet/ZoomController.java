/*
 * Zoom model for Quicksheet. It picks one of two zoom tables from the screen size and passes it to
 * ZoomModel with the value 3. Applying a zoom, starting one and auto-hiding are forwarded to the
 * activity or to the view set through setView.
 */
package com.qo.android.quicksheet;

import android.util.DisplayMetrics;
import android.view.View;

import com.qo.android.quickcommon.zoom.ZoomModel;

public final class ZoomController extends ZoomModel {
    private static final float[] smallScreenZooms = { 1.25f, 1.5625f, 1.875f, 2.5f, 3.125f, 3.75f, 4.375f}; // both sides up to 500 px
    private static float[] largeScreenZooms = { 1.0f, 1.125f, 1.25f, 1.5f, 1.75f, 2.25f, 2.75f}; // larger screens
    private View view;

    final Quicksheet quicksheet;

    public ZoomController(Quicksheet app) {
        // zoomsFor is static because it must run inside the super call, before any instance field
        // is assigned.
        super(app, zoomsFor(app), 3);
        quicksheet = app;
    }

    /**
     * The small table is used only when both sides are 500 px or less; a 480x800 screen gets the
     * large table.
     */
    private static float[] zoomsFor(Quicksheet app) {
        final DisplayMetrics dm = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float[] zooms;
        if (dm.widthPixels <= 500 && dm.heightPixels <= 500) {
            zooms = smallScreenZooms;
        } else {
            zooms = largeScreenZooms;
        }
        return zooms;
    }

    /**
     * Must be called before onAutoHide runs, since that method posts through this view.
     */
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void applyZoom() {
        quicksheet.refreshZoom();
    }

    @Override
    public void onZoomStart() {
        // Drawer caches are cleared as soon as a zoom begins.
        quicksheet.clearDrawerCaches();
    }

    @Override
    public void onAutoHide() {
        view.post(new DisableSelectionTask(this));
    }
}
