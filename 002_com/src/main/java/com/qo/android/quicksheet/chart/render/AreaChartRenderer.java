/*
 * Draws an area chart on an Android canvas, with one filled band per series. drawContent calls
 * drawChart, which reads each series' values through collectValues, stacks and shifts them as the
 * chart's stacked and percent-stacked flags require, maps them to canvas points with
 * computePoints, and fills the bands with drawSeriesArea. The axis bounds, plot origin and point
 * count are cached in fields by the constructor, so later changes to the settings do not reach
 * those fields. Data labels are gathered during the series loop and drawn in a single pass after
 * all areas, so no area covers them.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;

import java.util.ArrayList;
import java.util.Map;

import org.apache.poi.ssf.chart.v;

/**
 * Renderer for area charts and their types
 *
 */
public final class AreaChartRenderer extends ChartSeriesRenderer {

    private final org.apache.poi.ssf.chart.a chart;
    private ArrayList<v> series;
    private float plotLeft;
    private float plotBottom;
    /**
     * Points per series, taken from getSeriesCount(); every value array and point list here has
     * this length.
     */
    private int pointCount;
    /**
     * Values are shifted by axisMin before mapping, so axisMin lands on plotBottom.
     */
    private double axisMin;
    private double axisMax;
    private double baseValue;

    public AreaChartRenderer(org.apache.poi.ssf.chart.a chart, float zoom) {
        super(chart, zoom);
        this.chart = chart;
        this.series = this.chart.a();
        this.plotLeft = getChartSettings().i();
        // The canvas y at which a shifted value of zero is drawn.
        this.plotBottom = getChartSettings().j() + getChartSettings().l();
        this.pointCount = getSeriesCount();
        axisMin = getChartSettings().getFirstStep();
        axisMax = getChartSettings().getSecondStep();
        baseValue = getChartSettings().getFirstStep();
        getChartSettings().getSecondStep();
    }

    /**
     * Converts the given values to points of the plot area.
     */
    private ArrayList<PointF> computePoints(double[] valueTable) {
        // The scale is multiplied back in when x is computed, so it cancels: x = plotLeft + k() *
        // i / (pointCount - 1). For k() 300 and four points, x is plotLeft plus 0, 100, 200 and
        // 300; with a single point the divisor is zero and x is NaN.
        float xStp = getChartSettings().k() / (float) ((pointCount - 1) * getScale());
        ArrayList<PointF> result = new ArrayList<PointF>();
        for (int i = 0; i < pointCount; i++) {
            // Values must already be shifted by axisMin. Example: axisMin 0, axisMax 100, l() 200
            // and value 50 give yVal 100, so y = plotBottom - 100, since canvas y grows downward.
            float yVal = (float) (Double.valueOf(valueTable[i]) * getChartSettings().l() / (axisMax - axisMin));
            result.add(new PointF(plotLeft + (float) getScale() * (xStp * i), plotBottom - yVal));
        }
        return result;
    }

    /**
     * Draw the path and fill it with the color of current series.
     */
    private void drawSeriesArea(Canvas canvas, int color, ArrayList<PointF> upperPoints, ArrayList<PointF> lowerPoints) {

        // Each neighbouring pair of points forms one closed quadrilateral, so n points give n - 1
        // filled pieces.
        for (int i = 0; i < upperPoints.size() - 1; i++) {

            PointF p1 = upperPoints.get(i);
            PointF p2 = upperPoints.get(i + 1);
            PointF p3 = null;
            PointF p4 = null;

            if (lowerPoints != null) {
                // lowerPoints must be at least as long as upperPoints; drawChart passes two lists
                // from computePoints, each holding pointCount points.
                p3 = lowerPoints.get(i);
                p4 = lowerPoints.get(i + 1);
            }
            Path p = new Path();
            double rightAxisMin = getChartSettings().getFirstStep();
            double rightAxisMax = getChartSettings().getSecondStep();

            // axisY is the y of a raw value of zero: with bounds -50 and 50 and l() 200 it is j()
            // + l() - 100, the same y that computePoints gives to 0 after the axisMin shift.
            float axisY = getChartSettings().j() + getChartSettings().l()
                    - (float) (-rightAxisMin * getChartSettings().l() / (rightAxisMax - rightAxisMin));
            // The band spans the upper and lower points at the same x, since computePoints derives
            // x from the index alone.
            if (p3 != null && p4 != null) {
                p.moveTo(p1.x, p1.y);
                p.lineTo(p2.x, p2.y);
                p.lineTo(p2.x, p4.y);
                p.lineTo(p1.x, p3.y);
                p.lineTo(p1.x, p1.y);
            } else {
                // Without a lower edge, the piece is filled down to the zero line axisY.
                p.moveTo(p1.x, p1.y);
                p.lineTo(p2.x, p2.y);
                p.lineTo(p2.x, axisY);
                p.lineTo(p1.x, axisY);
                p.lineTo(p1.x, p1.y);
            }
            
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            setPaintColor(paint, color);
            canvas.drawPath(p, paint);
            paint.setShader(null);
        }
    }

    /**
     * Reads the series' map by keys 0 to getSeriesCount() - 1 and shifts each value by axisMin
     * when minimizeValues is set. A missing key becomes raw zero only if the chart treats blanks
     * as zero; otherwise the slot keeps the array's default 0.0. Example: axisMin -20 and a
     * missing key give 20, the zero line, with blank-as-zero, or 0, the axisMin line, without it.
     */
    private double[] collectValues(v series, boolean minimizeValues) {
        double[] values = new double[pointCount];
        Map<Integer, Double> seriesValues = series.a();
        Double value;
        for (int i = 0; i < getSeriesCount(); i++) {
            value = seriesValues.get(i);
            if (value == null) {
                if (chart.isBlankAsZero()) {
                    value = 0.0;
                    if (minimizeValues) {
                        value = -axisMin;
                    }
                }
            } else if (minimizeValues) {
                value -= axisMin;
            }
            if (value != null) {
                values[i] = value;
            }
        }
        return values;
    }

    /**
     * Shifts a copy, so the caller's array is left as is; drawChart relies on this to keep
     * unshifted sums in lastTable.
     */
    private double[] subtractMin(double[] valueTable) {
        double[] values = new double[valueTable.length];
        for (int i = 0; i < valueTable.length; i++) {
            values[i] = valueTable[i] - axisMin;
        }
        return values;
    }

    /**
     * Sums values of current series and last series.
     */
    private double[] stackValues(double[] valueTable, double[] lastTable, v series, boolean isStacked100) {
        // Returns running totals, since lastTable holds the sums of all earlier series. Example:
        // earlier sums {2, 3} and current values {1, 4} give {3, 7}. For percent stacking, each
        // raw value is replaced by percentOfTotal for that point, so the totals build up in that
        // unit instead.
        double[] values = new double[pointCount];

        for (int i = 0; i < getSeriesCount(); i++) {
            double currentSeriesValue = valueTable[i];
            if (isStacked100) {
                currentSeriesValue = percentOfTotal(this.series, series, i);
            }
            double value = currentSeriesValue + lastTable[i];
            values[i] = value;
        }

        return values;
    }

    public TextPaint createLabelPaint() {
        TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setPaintColor(labelPaint, Color.BLACK);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        // Text size 8 * scale matches the height that drawChart passes to measureTextWidthInt, so
        // measured widths fit the drawn labels.
        labelPaint.setTextSize(8f * scale);
        return labelPaint;
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawChart(canvas, chart);
    }

    protected void drawLabels(Canvas canvas, ArrayList<DataLabel> dataLabels) {
        TextPaint labelPaint = createLabelPaint();
        for (DataLabel dataLabel : dataLabels) {
            canvas.drawText(dataLabel.getText(), dataLabel.getPosition().x, dataLabel.getPosition().y, labelPaint);
        }
        labelPaint.setShader(null);
    }

    /**
     * Collects all values and draws graphics to the canvas. Looks at chart subtype and draws the chart with respect to it.
     */
    public void drawChart(Canvas canvas, org.apache.poi.ssf.chart.a chart) {
        boolean stacked = chart.isStacked();
        boolean stacked100 = chart.isPercentStacked();
        // Running unshifted sums of the series drawn so far, starting at zero.
        double[] lastTable = new double[pointCount];

        ArrayList<PointF> lastSeriesPoints = null;
        int currentFlatIndex = 0;

        // Colour indices for this chart's series start at the size of the secondary chart's a()
        // list.
        org.apache.poi.ssf.chart.g cAxis = chart.getSecondaryChart();
        if (cAxis != null) {
            currentFlatIndex += chart.getSecondaryChart().a().size();
        }

        // baseline points of the value axis origin
        double[] baseTable = new double[pointCount];
        // baseTable ends up holding -axisMin at every point, which computePoints maps to the zero
        // line; it is the lower edge of the first series and, in unstacked mode, of every series.
        for (int index = 0; index < pointCount; index++) {
            baseTable[index] -= axisMin;
        }
        lastSeriesPoints = computePoints(baseTable);
        ArrayList<DataLabel> allDataLabels = new ArrayList<DataLabel>();
        for (v currentSeries : series) {

            int flatIndex = currentFlatIndex++;
            ArrayList<PointF> currentSeriesPoints;
            int color = getPointColor(flatIndex, currentSeries, true);
            double[] valueTable;
            // Stacked mode adds this series to the running sums, keeps the unshifted sums for the
            // next series, shifts a copy for drawing, and fills between these points and the
            // previous upper edge.
            if (stacked) { //create stacked chart
                valueTable = collectValues(currentSeries, false);
                valueTable = stackValues(valueTable, lastTable, currentSeries, stacked100);
                lastTable = valueTable;
                valueTable = subtractMin(valueTable);
                currentSeriesPoints = computePoints(valueTable);
                drawSeriesArea(canvas, color, currentSeriesPoints, lastSeriesPoints);
            } else { //for standard chart draw series separately
                // In unstacked mode each series is filled from its own values down to the zero
                // line and is painted over earlier series where they overlap.
                valueTable = collectValues(currentSeries, true);
                currentSeriesPoints = computePoints(valueTable);
                drawSeriesArea(canvas, color, currentSeriesPoints, lastSeriesPoints);
            }
            ArrayList<String> dataLabels = buildLabels(currentSeries);
            if (dataLabels != null) {
                for (int j = 0; j < pointCount; j++) {
                    // Labels are made only for indices below the series' getPointCount(), which
                    // may be less than pointCount.
                    if (j < currentSeries.getPointCount()) {
                        float xPosition;
                        float yPosition;
                        // The last label is moved left by its width plus 5, so its text ends
                        // before the last x instead of starting at it.
                        if (j == pointCount - 1) {
                            float textHeight = 8f * scale;
                            int textWidth = helper.measureTextWidthInt(dataLabels.get(j), textHeight);
                            xPosition = currentSeriesPoints.get(j).x - (textWidth + 5);
                            // The label sits midway between this point and the lower edge below
                            // it, moved down by half the text height so the text is centred there.
                            yPosition = currentSeriesPoints.get(j).y + (lastSeriesPoints.get(j).y - currentSeriesPoints.get(j).y) / 2 + helper.measureTextHeight(createLabelPaint(), dataLabels.get(j)) / 2;
                        } else {
                            xPosition = currentSeriesPoints.get(j).x;
                            yPosition = currentSeriesPoints.get(j).y + (lastSeriesPoints.get(j).y - currentSeriesPoints.get(j).y) / 2 + helper.measureTextHeight(createLabelPaint(), dataLabels.get(j)) / 2;
                        }
                        allDataLabels.add(new DataLabel(new PointF(xPosition, yPosition), dataLabels.get(j)));
                    }
                }
            }
            // Only stacked mode advances the lower edge; unstacked series all keep the baseline.
            if (stacked) {
                lastSeriesPoints = currentSeriesPoints;
            }
        }
        drawLabels(canvas, allDataLabels);
    }

}
