package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import org.apache.poi.ssf.chart.e;

/**
 * Renders a stacked bar chart
 * 
 */
public final class StackedBarRenderer extends PieChartRenderer2 {

    public StackedBarRenderer(e chart, float scale) {
        super(chart, scale);
        this.chartGroup = chart;
    }

    /**
     * @return x position where the bar starts
     */
    @Override
    protected float getLeaderStartX() {
        // The bar column begins just right of the pie area plus the label gap.
        return (float) (getChartSettings().i() + pieDiameter + labelGap);
    }

    /**
     * @return bounds to the right of the pie, centered vertically in the plot area
     */
    @Override
    protected RectF computeLabelBounds() {
        float left = (float) (getChartSettings().i() + pieDiameter + labelGap);
        // A strip half the hole size wide, centered vertically on the plot area.
        return new RectF(left, (float) (getChartSettings().j() + getChartSettings().l()/2.0f - holeSize / 2.0f), (float) (left
                + holeSize / 2.0f), (float) (getChartSettings().j() + getChartSettings().l()/2.0f + holeSize / 2.0f));
    }

    /**
     * Gets a rectangle to the right of the label bounds, placed at the middle of
     * the slice's share of their height
     */
    @Override
    protected RectF getSegmentRect(ChartSlice cs, double position, double total) {
        // The slice's share of the label strip height; for value 25 of total 100 and a 200 high
        // strip this is 50.
        double h = labelBounds.height() * cs.getValue() / total;
        // The rectangle's right and bottom fields carry zero and the height, not coordinates.
        return new RectF(labelBounds.right + 3, (float) (position + labelBounds.top + h / 2) + 9.0f * getScale() / 2.0f, 0, (float)h);
    }

    @Override
    protected void drawSlices(Canvas canvas, RectF sliceBounds, Paint paint, ArrayList<ChartSlice> slices, double position, double holeSize) {
        ArrayList<ChartSlice> filtered = filterSlices(slices);

        // sum the values
        double total = 0.0;
        // Null slices are skipped both in the sum and when drawing, so shares still add up to the
        // full height.
        for (ChartSlice slice : filtered) {
            if(slice!=null){
                total += slice.getValue();
            }
        }

        // draw each bar
        double yPosition = 0;
        for (ChartSlice slice : filtered) {
            if(slice!=null){
                double value = slice.getValue();
                // A zero total yields NaN or infinite heights.
                double h = sliceBounds.height() * value / total;
                int color = slice.getColor();
                setPaintColor(paint, color);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(sliceBounds.left, sliceBounds.top + (float)yPosition, sliceBounds.right, 
                        sliceBounds.top + (float)yPosition + (float)h, paint);
                
                // Bars stack top to bottom in the filtered slice order.
                yPosition += h;
            }
        }
        
        paint.setShader(null);
    }
}
