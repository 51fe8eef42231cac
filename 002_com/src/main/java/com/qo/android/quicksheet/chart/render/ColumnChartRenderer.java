/*
 * Draws horizontal bars for a chart of type d on a Canvas, on top of the axes and labels handled
 * by ChartSeriesRenderer. drawContent picks drawColumns when the chart's overlap is positive and
 * drawClustered otherwise, and passes along the chart's stacked and percent-stacked flags. Both
 * drawing paths divide the band l() into one slot per point, size the bars with computeBarWidth,
 * and move outward from the left edge i(). Bars for later points and later series sit higher,
 * measured up from j()+l(). percentOfTotal supplies the per-point shares used when bars are
 * stacked to 100%.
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

import org.apache.poi.ssf.chart.d;
import org.apache.poi.ssf.chart.v;

/**
 * Renderer that draws a horizontal bar chart.
 */
public final class ColumnChartRenderer extends ChartSeriesRenderer {

    /**
     * This is kept separately from the superclass copy so that the d-specific getters such as
     * getGapWidth and getOverlap can be called.
     */
    private final d chart;

    public ColumnChartRenderer(d chart, float scale) {
        super(chart, scale);
        this.chart = chart;
    }

    /**
     * Get the width of a single bar within one category band
     */
    private float computeBarWidth(ArrayList<v> series, int plot, float bandwidth) {
        // The band holds gap space on both sides plus one bar per series, minus the overlapped
        // portion. For example, with gap 150, 2 series and overlap 0 the divisor is 3 + 2 - 0 = 5,
        // so a 100-unit band gives bars 20 wide.
        float barWidth = bandwidth / (2.0f * this.chart.getGapWidth() / 100.0f + series.size() - (this.chart.getOverlap() / 100.0f) * (series.size() - 1));
        // With the default gap of 150 and a single slot, the bar width is instead band / (2 +
        // series count): 100 / 4 = 25 for two series.
        if (this.chart.getGapWidth() == 150 && plot == 1) {
            barWidth = bandwidth / (2.0f + series.size());
        }
        return barWidth;
    }

    /**
     * Determine what percent a value is of the total of the absolute values
     */
    @Override
    public double percentOfTotal(ArrayList<v> series, v point, int index) {
        // The total is the sum of absolute values at index across all series, so negatives still
        // add to the total. For example, values 3, -1 and 4 give a total of 8, and the series
        // holding 3 gets 37.5.
        double tot = 0;
        double point_i_val = 0;
        for (v coords : series) {
            if (point == coords) {
                point_i_val = coords.a().get(index);
            }
            
            Double val = coords.a().get(index);
            if (val != null) tot += Math.abs(val);
        }
        // If every value at index is null or zero, tot stays 0 and the floating division yields
        // NaN or infinity rather than throwing.
        double percent = 100 * point_i_val / tot;
        return percent;
    }
    
    @Override
	public void drawContent(Canvas canvas){
    	// Only a positive overlap takes the drawColumns path; zero or negative overlap is drawn by
    	// drawClustered.
    	if (this.chart.getOverlap() > 0) {
	        drawColumns(canvas, chart.isStacked(), chart.isPercentStacked());
	    } else {
	        drawClustered(canvas, chart.isStacked(), chart.isPercentStacked());
	    }
	}

    /**
     * Draw stacked, stacked 100%, or multiple (unstacked) bars
     * 
     * @param canvas
     * @param stacked
     * @param stacked100
     */
    public void drawColumns(Canvas canvas, boolean stacked, boolean stacked100) {
        // If there is no series list, nothing is drawn.
        ArrayList<v> chart = this.chart.a();
        if (chart == null)
            return;

        Paint paint = new Paint();

        float baseX = getChartSettings().i();
        float baseY = getChartSettings().j() + getChartSettings().l();

        final int numPoints = getSeriesCount(); // number of points in the data
        final int plot = getPlotHeight();

        // offset left and widths
        final int count = plot > numPoints ? plot : numPoints;
        // The number of slots is the larger of getPlotHeight() and getSeriesCount(), so the band
        // never has fewer slots than there are points.
        float[] last = new float[count]; // previous value at each point
        // The band is divided by scale here, and every later position is multiplied by scale
        // again.
        float bandwidth = getChartSettings().l() / (count * getScale());
        float barWidth = computeBarWidth(chart, count, bandwidth);
        // The first bar is pushed in by half the gap fraction of a bar width; for example gap 150
        // and width 20 give 15.
        float startPos = barWidth * (this.chart.getGapWidth() / 100.0f) / 2.0f;

        float min = getChartSettings().getFirstStep();
        float max = getChartSettings().getSecondStep();

        // position of the base of the bars
        float y0 = baseX;
        if (min < 0 && max > 0) {
            // When the axis crosses zero, the bar base moves to the zero line. For example, min
            // -20, max 80 and k() 200 put y0 at i()+40.
            y0 = baseX + getChartSettings().k() * Math.abs(min) / (max - min);
        }

        // top
        float yend = baseX + getChartSettings().k();
        // For a max above 100, the top used for 100% stacks is pulled back proportionally. For
        // example, max 120, min 0 and k() 240 reduce it by 40.
        if (max > 100)
            yend -= (max - 100) * getChartSettings().k() / (max - min);

        // stack ends for positive and negative values at each point
        float[] lastTopValues = new float[count];
        // Each point keeps two stack ends so that positive values grow rightward from y0 and
        // negative values grow leftward, independently of each other.
        float[] lastBottomValues = new float[count];
        for (int i = 0; i < count; i++) {
            lastTopValues[i] = y0;
            lastBottomValues[i] = y0;
        }
        int index = 0;
        for (v coords : chart) {
            int color = this.getPointColor(index, coords, true);
            int[] rgb = null;
            if (this.chart.getPlotArea() != null && this.chart.getPlotAreaFill() != null && this.chart.getPlotAreaFill().a() != null) {
                rgb = this.chart.getPlotAreaFill().a();
            }
            if (rgb != null) {
                // A series whose colour equals the plot area fill is drawn as a black outline, so
                // that the bar still shows against the fill.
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
                // Stacked series shift up by index times the non-overlapped fraction, and
                // unstacked ones shift down. With overlap 100 the shift is zero and every series
                // shares the same row.
                float series_i_offset = barWidth * ((stacked ? 1 : -1) * index * (1 - this.chart.getOverlap() / 100.0f));

                float max_val = max100;
                float min_val = min100;
                // For 100% stacks, per-point limits from getValue(k) and getSecondaryValue(k)
                // replace the axis limits.
                if (stacked && stacked100) {
                    max_val = (float) getValue(k);
                    min_val = (float) getSecondaryValue(k);
                }
                if (points.get(k) != null) {
                    Double value = points.get(k) - min_val;
                    // Because this is divided by scale and right multiplies by scale again, the
                    // length reduces to (value - min) * k() / max. For example, value 50, min 0,
                    // max 100 and k() 200 give 100.
                    float top = value.floatValue() * getChartSettings().k() / (max_val * getScale());

                    float left = baseX;
                    if (this.chart.isStacked()) {
                        left = baseX + getScale() * last[k]; // last value
                    }
                    float right = baseX + top * getScale();

                    if (stacked) {
                        value = points.get(k);
                        if (stacked100) {
                            double percent = percentOfTotal(chart, coords, k);
                            // A 25% share over a y0-to-yend span of 200 gives a segment 50 long.
                            top = (float) (percent) * (yend - y0) / 100;
                        } else {
                            float stackedValue = (float) (value - 0.0);
                            // Only the first series with a positive axis minimum is measured from
                            // min; every other stacked value is measured from zero across the
                            // range.
                            if (index == 0 && min_val > 0) {
                                top = (stackedValue - min_val) * getChartSettings().k() / (max_val - min_val);
                            } else {
                                float percentOfRange = (max_val - min_val);
                                top = stackedValue * getChartSettings().k() / percentOfRange;
                            }
                        }
                    }

                    float leftBar = left;
                    float rightBar = right;
                    // A stacked segment starts where the previous segment in the same sign
                    // direction ended, and top (positive or negative) is its length.
                    if (stacked) {
                        if (top < 0) {
                            leftBar = lastBottomValues[k];
                            rightBar = lastBottomValues[k] + top;
                        } else {
                            leftBar = lastTopValues[k];
                            rightBar = lastTopValues[k] + top;
                        }
                    }

                    float barSeriesOffset = 0;
                    if (!stacked) {
                        barSeriesOffset = barWidth * index;
                        last[k] = (float) (-min_val * getChartSettings().k() / (max_val * getScale()));
                    }

                    // The vertical extent covers one bar width. Later slots and series sit higher
                    // because the offsets are subtracted from j()+l().
                    rect.set(leftBar, baseY - getScale() * (series_i_offset + (startPos + (barSeriesOffset + bandwidth * k))),
                             rightBar, baseY - getScale() * (series_i_offset + (startPos + (barWidth + (barSeriesOffset + bandwidth * k)))));
                    // Negative lengths produce right < left, so the rectangle is sorted before
                    // drawing.
                    rect.sort();

                    if (stacked) {
                        // The stack end for this sign is advanced only after the rectangle is
                        // built, so the next series starts where this one stopped.
                        last[k] = top;
                        if (top < 0) {
                            lastBottomValues[k] = rightBar;
                        } else {
                            lastTopValues[k] = rightBar;
                        }
                    }

                    canvas.drawRect(rect, paint);
                    if (labels != null) {
                        PointF position = new PointF(rect.right, rect.bottom - rect.height() / 2);
                        // Labels sit at the bar's right end, centred vertically; this assumes
                        // buildLabels returned one entry per slot index.
                        drawLabel(canvas, position, labels.get(k), 21);
                    }
                }
            }
            ++index;
        }
        // The shader is reset to none once all series are drawn.
        paint.setShader(null);
    }

    /**
     * Draw clustered bars (multiple series side by side at each point)
     * 
     * @param canvas
     * @param stacked
     * @param stacked100
     */
    public void drawClustered(Canvas canvas, boolean stacked, boolean stacked100) {
        // Unlike drawColumns, there is no early return here when the series list is null.
        ArrayList<v> chart = this.chart.a();
        Paint paint = new Paint();
        float baseX = getChartSettings().i();
        float baseY = getChartSettings().j() + getChartSettings().l();

        final int numPoints = getSeriesCount(); // number of points in the data
        final int plot = getPlotHeight();

        // offset left and widths
        final int count = plot > numPoints ? plot : numPoints;
        float[] last = new float[count]; // previous value at each point
        float bandwidth = getChartSettings().l() / (count * getScale());
        float barWidth = computeBarWidth(chart, count, bandwidth);
        float startPos = barWidth * (this.chart.getGapWidth() / 100.0f) / 2.0f;

        double min = getChartSettings().getFirstStep();
        // The range is the difference between the axis limits; for 100% stacks it is replaced per
        // point by getValue(k).
        double range = getChartSettings().getSecondStep() - min;

        // move the base of the bars to the zero line
        if (getChartSettings().getFirstStep() < 0 && getChartSettings().getSecondStep() > 0) {
            // The base moves to the zero line, in the same way as y0 in drawColumns: min -20, max
            // 80 and k() 200 shift it by 40.
            baseX += getChartSettings().k() * Math.abs(getChartSettings().getFirstStep()) / (getChartSettings().getSecondStep() - getChartSettings().getFirstStep());
        }

        int index = 0; // series index
        for (v coords : chart) {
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
            for (int k = 0; k < count; k++) { // point
                Map<Integer, Double> points = coords.a();
                float barSeriesWidth0 = barWidth + startPos;
                // With zero overlap, series are stepped by one bar width. Otherwise each step also
                // includes startPos.
                float barWidthTemp = this.chart.getOverlap() == 0 ? barWidth : barSeriesWidth0;
                float series_i_offset = barWidth * (index * (this.chart.getOverlap() / 100.0f));

                if (stacked && stacked100) {
                    range = getValue(k);
                }
                
                if (points.get(k) != null) {
                    Double value = points.get(k) - min;
                    float top = (float) (value * getChartSettings().k() / (range * getScale()));
                    
                    float barSeriesOffset = 0;
                    if (!stacked) {
                        barSeriesOffset = barWidthTemp * index;
                        last[k] = (float) (-min * getChartSettings().k() / (range * getScale()));
                    }
                    
                    value = points.get(k);
                    // The length is recomputed from the raw value, subtracting min only when it is
                    // positive, so bars on a crossing axis are measured from zero. For example,
                    // value -10, range 100 and k() 200 give -20.
                    value -= min > 0 ? min : 0;

                    top = (float) (value * getChartSettings().k() / range);
                    
                    float left = baseX;
                    if (this.chart.isStacked()) {
                        left = baseX + getScale() * last[k]; // last value
                    }
                    float right = baseX + top;

                    // Negative lengths swap the ends so that the bar extends left of the base.
                    if (top < 0) {
                        float tmp = left;
                        left = right;
                        right = tmp;
                    }

                    // Series index adds barWidthTemp per series, so clustered bars for one point
                    // sit stacked upward within their band.
                    rect.set(left, baseY - getScale() * (series_i_offset + (startPos + (barWidth + (barSeriesOffset + bandwidth * k)))),
                            right, baseY - getScale() * (series_i_offset + (startPos + (barSeriesOffset + bandwidth * k))));

                    rect.sort();
                    if (stacked) {
                        last[k] = top;
                    }
                    canvas.drawRect(rect, paint);
                    if (labels != null) {
                        PointF position = new PointF(rect.right, rect.bottom - rect.height() / 2);
                        drawLabel(canvas, position, labels.get(k), 21);
                    }
                }
            }
            ++index;
            // Here the shader is reset after each series instead of once at the end.
            paint.setShader(null);
        }
    }
}
