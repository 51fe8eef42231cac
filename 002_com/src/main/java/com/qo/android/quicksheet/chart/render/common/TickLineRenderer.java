/*
 * Draws axis lines or gridlines across the plot rectangle, choosing for each direction between
 * full gridlines and a single axis line. Both methods do nothing while chartSettings has no
 * secondary labels. Both swap the axis they consult when the chart is transposed, that is, of type
 * d but not of type i.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;

/**
 * Draws tick marks for horizontal and vertical axes, optimizing
 * for transposed axes and hidden axes.
 */
public final class TickLineRenderer extends ChartRenderer {

    public TickLineRenderer(ChartRenderer pParent) {
        super(pParent);
    }

    @Override
    protected void initPaints(float pScale) {
        // no-op
    }

    public void drawVerticalTicks(Canvas canvas) {
        if (chartSettings.getSecondaryLabels() == null) return;
        boolean isTransposed = ((chartType instanceof org.apache.poi.ssf.chart.d) && !(chartType instanceof org.apache.poi.ssf.chart.i));
        setPaintColor(axisPaint, axisColor);
        // Vertical lines follow the value axis when transposed and the b() axis otherwise. With
        // major gridlines, a line runs from j() down by getBottomEdge() at each tick x; otherwise
        // only the left edge at i() is drawn.
        if ((isTransposed && chartType.getValueAxis() != null && chartType.getValueAxis().hasMajorGridlines())
                || (!isTransposed && chartType.b() != null && chartType.b().hasMajorGridlines())) {
            float[] ticks = chartSettings.getTickPositions();
            float yUpper = chartSettings.j();
            if (ticks != null) {
                for (float x : ticks) {
                    canvas.drawLine(x, yUpper, x, yUpper + chartSettings.getBottomEdge(), axisPaint);
                }
            }
        } else {
            float x = chartSettings.i();
            float yUpper = chartSettings.j();
            canvas.drawLine(x, yUpper, x, yUpper + chartSettings.getBottomEdge(), axisPaint);
        }
    }

    public void drawHorizontalTicks(Canvas canvas) {
        if (chartSettings.getSecondaryLabels() == null) return;
        boolean isTransposed = ((chartType instanceof org.apache.poi.ssf.chart.d) && !(chartType instanceof org.apache.poi.ssf.chart.i));
        setPaintColor(axisPaint, axisColor);
        // Mirrors drawVerticalTicks with the axes swapped. With major gridlines, each secondary
        // tick y gets a line spanning the plot width k() from i(); otherwise a single horizontal
        // baseline is drawn.
        if ((isTransposed && chartType.b() != null && chartType.b().hasMajorGridlines())
                || (!isTransposed && chartType.getValueAxis() != null && chartType.getValueAxis().hasMajorGridlines())) {
            float ticks[] = chartSettings.getSecondaryTicks();
            float originX = chartSettings.i();
            if (ticks != null) {
                for (float y : ticks) {
                    canvas.drawLine(originX, y, originX + chartSettings.k(), y, axisPaint);
                }
            }
        } else {
            float originX = chartSettings.i();
            float originX2 = chartSettings.i() + chartSettings.k();
            // Uses getOrigin(), not j(), as the baseline height.
            float originY = chartSettings.getOrigin();
            canvas.drawLine(originX, originY, originX2, originY, axisPaint);
        }
    }
}
