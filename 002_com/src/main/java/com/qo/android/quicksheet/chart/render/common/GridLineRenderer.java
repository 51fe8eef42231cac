/*
 * Draws short axis marks. At each tick x it draws a stub of length getLabelOffset() down from the
 * origin, and at each secondary tick y a stub of length getLabelGap() leftward from the plot's
 * left edge i().
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;

/**
 * Draws the grid lines for the horizontal and vertical axes.
 */
public final class GridLineRenderer extends ChartRenderer {

    public GridLineRenderer(ChartRenderer pParent) {
        super(pParent);
    }

    @Override
    protected void initPaints(float pScale) {
        // no-op
    }

    public void drawVerticalGridLines(Canvas canvas) {
        float[] ticks = chartSettings.getTickPositions();
        float y = chartSettings.getOrigin();

        setPaintColor(axisPaint, axisColor);
        // A null tick array draws no marks, but axisPaint still has its shader cleared below.
        if (ticks != null) {
            for (float x : ticks) {
                canvas.drawLine(x, y, x, y + chartSettings.getLabelOffset(), axisPaint);
            }
        }
        axisPaint.setShader(null);
    }

    public void drawHorizontalGridLines(Canvas canvas) {
        float ticks[] = chartSettings.getSecondaryTicks();
        float x = chartSettings.i();

        setPaintColor(axisPaint, axisColor);
        if (ticks != null) {
            for (float y : ticks) {
                canvas.drawLine(x - chartSettings.getLabelGap(), y, x, y, axisPaint);
            }
        }
        axisPaint.setShader(null);
    }
}
