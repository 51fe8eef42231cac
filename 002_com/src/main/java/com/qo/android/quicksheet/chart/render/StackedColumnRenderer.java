/*
 * Draws vertical columns for a chart of type i, either side by side, stacked, or stacked to 100%,
 * depending on the chart's flags passed in by drawContent. Bands of width k() split the horizontal
 * axis into one slot per point, starting at i(). Within each band, series are placed using the gap
 * width and the overlap, and columns rise from y0, a baseline derived from j()+l(). Stacked
 * columns continue from the per-point top or bottom end reached by the previous series. Labels are
 * drawn above each column's top edge.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Map;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;

import org.apache.poi.ssf.chart.i;
import org.apache.poi.ssf.chart.v;

/**
 * Renderer that draws stack based Column.
 * 
 */
public final class StackedColumnRenderer extends ChartSeriesRenderer {

    private final i chart;

    public StackedColumnRenderer(i chart, float scale) {
        super(chart, scale);
        this.chart = chart;
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawStacked(canvas, this.chart.isStacked(), this.chart.isPercentStacked());
    }

    /**
     * Draw stacked, stacked 100%, or multiple (unstacked) columns
     * 
     * @param canvas
     * @param stacked
     * @param stacked100
     */
    public void drawStacked(Canvas canvas, boolean stacked, boolean stacked100) {
        ArrayList<v> chartData = this.chart.a();

        Paint paint = new Paint();

        float baseX = getChartSettings().i();
        float baseY = getChartSettings().j() + getChartSettings().l();

        final int numPoints = getSeriesCount(); // number of points in the data
        final int plot = getPlotHeight();

        // offset left and widths
        final int count = plot > numPoints ? plot : numPoints;
        float[] last = new float[count]; // previous value at each point
        // Unlike the bar renderer, slots divide k() horizontally, and the scale is reapplied when
        // rectangles are built.
        float bandwidth = getChartSettings().k() / (count * getScale());
        // This is the same sizing as ColumnChartRenderer.computeBarWidth: gap 150, 2 series,
        // overlap 0 and a band of 100 give width 20. The gap-150, single-slot case uses band / (2
        // + series).
        float barWidth = bandwidth / (2.0f * this.chart.getGapWidth() / 100.0f + chartData.size() - (this.chart.getOverlap() / 100.0f) * (chartData.size() - 1));
        if (this.chart.getGapWidth() == 150 && count == 1) {
            barWidth = bandwidth / (2.0f + chartData.size());
        }
        
        float barOverlap;
        // A negative overlap turns into a positive spacing between columns, and a positive overlap
        // into a negative step. For example, overlap -50 gives width / (1 + 2) = width / 3, while
        // overlap 50 gives -width / 2.
        if (this.chart.getOverlap() < 0) {
            barOverlap = barWidth / (1 - 1 / (this.chart.getOverlap() / 100.0f));
        }
        else {
            barOverlap = -(barWidth * (this.chart.getOverlap() / 100.0f));
        }
        
        float barIncrementalWidth = 0;
        // Positive spacing shrinks the drawn width by that amount; otherwise the full bar width is
        // used.
        if(barOverlap > 0){
            barIncrementalWidth = barWidth-barOverlap;
        }
        else{
            barIncrementalWidth = barWidth;
        }
        
        // The group of columns is centred in its band. For example, a band of 100 with two columns
        // of width 20 and zero overlap gives (100 - 40) / 2 = 30.
        float startPos = (bandwidth - ((barIncrementalWidth + barOverlap) * (chartData.size() - 1) + barWidth)) / 2.0f;

        float min = getChartSettings().getFirstStep();
        float max = getChartSettings().getSecondStep();

        // position of the base of the bars
        float y0 = baseY;
        // When the axis crosses zero, the baseline rises from the bottom: min -20, max 80 and l()
        // 200 give j()+l()-40.
        if (min < 0 && max > 0) {
            y0 = baseY - getChartSettings().l() * Math.abs(min) / (max - min);
        }

        // top
        float yend = baseY - getChartSettings().l();
        // For maxima above 100, the 100% top is lowered proportionally, in the same way as in
        // ColumnChartRenderer.
        if (max > 100){
            yend -= (max - 100) * getChartSettings().l() / (max - min);
        }

        // stack ends for positive and negative values at each point
        float[] lastTopValues = new float[count];
        float[] lastBottomValues = new float[count];
        for (int i = 0; i < count; i++) {
            lastTopValues[i] = y0;
            lastBottomValues[i] = y0;
        }
        int index = 0;
        for (v coords : chartData) {
            int color = this.getPointColor(index, coords, true);
            int[] rgb = null;
            if (this.chart.getPlotArea() != null && this.chart.getPlotAreaFill() != null && this.chart.getPlotAreaFill().a() != null) {
                rgb = this.chart.getPlotAreaFill().a();
            }
            if (rgb != null) {
                if (Color.rgb(rgb[0], rgb[1], rgb[2]) == color) {
                    paint.setStyle(Paint.Style.STROKE);
                    int defClr = Color.BLACK;
                    setPaintColor(paint, defClr);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    setPaintColor(paint, color);
                }
            } else {
                paint.setStyle(Paint.Style.FILL);
                setPaintColor(paint, color);
            }

            RectF rect = new RectF(0, 0, 0, 0);
            ArrayList<String> labels = buildLabels(coords);
            float max100 = max;
            float min100 = min;
            for (int k = 0; k < count; k++) {
                Map<Integer, Double> points = coords.a();

                float max_val = max100;
                float min_val = min100;
                // Stacked-100 columns use per-point limits from getValue(k) and
                // getSecondaryValue(k) instead of the axis range.
                if (stacked && stacked100) {
                    max_val = (float) getValue(k);
                    min_val = (float) getSecondaryValue(k);
                }
                if (points.get(k) != null) {
                    Double value = points.get(k);
                    value -= min_val > 0 ? min_val : 0;
                    // Height is value * l() / (max - min), after subtracting min only when it is
                    // positive. For example, value 40, min 0, max 80 and l() 200 give 100, and the
                    // top edge is y0 - right.
                    float right = value.floatValue() * getChartSettings().l() / (max_val - min_val);
                    
                    float top = y0;
                    float left = y0 - right;
                    
                    if (stacked) {
                        value = points.get(k);
                        if (stacked100) {
                            double percent = percentOfTotal(chartData, coords, k);
                            // A 25% share between y0 and yend, 200 apart, gives a column 50 high.
                            right = (float) (percent) * (y0 - yend) / 100.0f;
                        } else {
                            right = (float) (value - 0.0) * getChartSettings().l() / (max_val - min_val);
                        }
                    }
                    
                    // Positive segments stack upward from the last top end and negative ones
                    // downward from the last bottom end, so mixed signs never overlap.
                    if (stacked) {
                        if (right < 0) {
                            top = lastBottomValues[k];
                            left = lastBottomValues[k] - right;
                        } else {
                            top = lastTopValues[k];
                            left = lastTopValues[k] - right;
                        }
                    }

                    if (!stacked) {
                        last[k] = (float) (-min_val * getChartSettings().l() / (max_val * getScale()));
                    }
                    
                    // Each series steps right by barIncrementalWidth + barOverlap within slot k,
                    // and each column is drawn barIncrementalWidth wide.
                    rect.set(baseX + getScale() * (startPos + (bandwidth * k + barIncrementalWidth * index) + barOverlap*index),
                            left,
                            baseX + getScale() * (barIncrementalWidth + (startPos + (bandwidth * k + barIncrementalWidth * index) + barOverlap*index)),
                            top
                            ); 
                    rect.sort();

                    // The stack end is moved to this segment's outer edge only after the rectangle
                    // is set, so the next series continues from it.
                    if (stacked) {
                        last[k] = right;
                        
                        if (right < 0) {
                            lastBottomValues[k] = left;
                        } else {
                            lastTopValues[k] = left;
                        }
                    }
                    
                    canvas.drawRect(rect, paint);
                    // The label is drawn only when buildLabels has an entry for this slot, centred
                    // on the column's top edge.
                    if (labels != null && k>=0 && k<labels.size()) {
                        PointF position = new PointF(rect.left+rect.width()/2, rect.top);
                        drawLabel(canvas, position, labels.get(k), 1);
                    }
                }
            }
            ++index;
        }
        paint.setShader(null);
    }
}
