/*
 * Paints the chart area background: a rectangle covering the layout's full width and height from
 * the canvas origin. It is filled white or with the chart-area fill color, then outlined in black
 * or the chart-area line color. Both paints are built in initPaints, called from the base
 * constructor. They are recolored on every drawSwatch call, so no color carries over.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.apache.poi.ssf.chart.b;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.o;

public final class SwatchRenderer extends ChartRenderer {

    private Paint linePaint;

    private Paint fillPaint;

    public SwatchRenderer(ChartRenderer parent) {
        super(parent);

    }

    @Override
    protected void initPaints(float scale) {
        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * scale);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void drawSwatch(g info, Canvas canvas) {
        float x = 0;
        float y = 0;
        float width = chartSettings.getWidth();
        float height = chartSettings.getHeight();
        setPaintColor(linePaint, Color.BLACK);
        setPaintColor(fillPaint, Color.WHITE);
        b foreFillFormat = info.getChartAreaFill();
        if (foreFillFormat != null) {
            // The color array needs at least three entries, and only the first three are used.
            int[] rgbs = foreFillFormat.a();
            if (rgbs != null) {
                int paintColor = Color.rgb(rgbs[0], rgbs[1], rgbs[2]);
                setPaintColor(fillPaint, paintColor);
            }
        }
        canvas.drawRect(x, y, x + width, y + height, fillPaint);
        o lineFillFormat = info.getChartAreaLine();
        if (lineFillFormat != null) {
            int[] rgbs = lineFillFormat.a();
            if (rgbs != null) {
                int paintColor = Color.rgb(rgbs[0], rgbs[1], rgbs[2]);
                setPaintColor(linePaint, paintColor);
            }
        }

        // The outline is drawn after the fill so it stays on top of it.
        canvas.drawRect(x, y, x + width, y + height, linePaint);
    }

}
