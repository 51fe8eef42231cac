/*
 * Paints the plot rectangle's background and, through its tick-line and grid-line children, the
 * axis lines and tick marks. drawSeriesBackground fills the rectangle given by chartSettings i(),
 * j(), k() and l(). drawGrid layers the lines and marks for both directions.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.apache.poi.ssf.chart.s;

/**
 * Draw the background of the graph area
 */

public final class PlotAreaRenderer extends ChartRenderer {

    private final TickLineRenderer tickLineRenderer = new TickLineRenderer(this);
    private final GridLineRenderer gridLineRenderer = new GridLineRenderer(this);
    private Paint fillPaint;

    public PlotAreaRenderer(ChartRenderer pParent) {
        super(pParent);
    }

    @Override
    protected void initPaints(float scale) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    protected void drawSeriesBackground(org.apache.poi.ssf.chart.g type, Canvas canvas) {
        if (type.getPlotArea() == null) {
            return;
        }
        float x = chartSettings.i();
        float y = chartSettings.j();
        float w = chartSettings.k();
        float h = chartSettings.l();

        // White is the default. A fill whose a() returns a non-null array replaces it with an
        // opaque colour from the first three entries, e.g. {255, 0, 0} gives red.
        setPaintColor(fillPaint, android.graphics.Color.WHITE);

        org.apache.poi.ssf.chart.b format = type.getPlotAreaFill();
        if (format != null) {
            int[] color = format.a();
            if (color != null) {
                int cl = android.graphics.Color.rgb(color[0], color[1], color[2]);
                setPaintColor(fillPaint, cl);
            }
        }

        canvas.drawRect(x, y, x + w, y + h, fillPaint);
    }

    protected void drawGrid(s axis, Canvas canvas) {

        // Without category axis data there is no grid to draw.
        if (axis == null) {
            return;
        }

        // Each tick-line pass is drawn before the matching grid-line marks, so the marks paint
        // over the lines.
        tickLineRenderer.drawVerticalTicks(canvas);
        gridLineRenderer.drawVerticalGridLines(canvas);
        tickLineRenderer.drawHorizontalTicks(canvas);
        gridLineRenderer.drawHorizontalGridLines(canvas);

    }

}
