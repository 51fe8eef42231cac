/*
 * Draws a line chart by turning each series' values into canvas points and joining neighboring
 * points with straight lines. drawContent reads the stacked and percent flags and passes them to
 * drawSeries. drawSeries maps each point index to an x slot and each value to a height between the
 * axis steps, and can stack values across series. The point list keeps null gaps, so
 * drawSeriesLines joins only neighbors that are both present; markers and labels come from the
 * same list.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;

import java.util.ArrayList;
import java.util.Map;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.n;
import org.apache.poi.ssf.chart.v;

public final class LineChartRenderer extends ChartSeriesRenderer
{
    private final n lineChart;

    public LineChartRenderer(n chart, float scale)
    {
        super(chart, scale);
        lineChart = chart;
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        boolean stacked = lineChart.isStacked();
        boolean percent = lineChart.isPercentStacked();
        drawSeries(canvas, stacked, percent);
    }

    /**
     * isPercent has an effect only when isStacked is true.
     */
    public void drawSeries(Canvas canvas, boolean isStacked, boolean isPercent)
    {
        ArrayList<v> series = lineChart.a();
        final Paint paint = new Paint();
        paint.setStrokeWidth(2);

        int seriesNum = getSeriesCount();

        final float x = getChartSettings().i();
        final float y = getChartSettings().j() + getChartSettings().l();
        float pointVerticalHeight = 0;
        // Running totals per point index, carried from one series to the next so each stacked
        // value sits on top of the earlier series.
        float[] stacked = new float[seriesNum];

        final double baseMin = getChartSettings().getFirstStep();
        final double baseMax = getChartSettings().getSecondStep();
        float pointHorizontalWidth = getChartSettings().k() / (seriesNum * getScale());

        g dTable = lineChart.getSecondaryChart();

        // k starts at the size of the secondary chart's a() list, so getSeriesColor indices
        // continue past it.
        int k = 0;

        if (dTable != null)
        {
            k += lineChart.getSecondaryChart().a().size();
        }

        paint.setStyle(Paint.Style.STROKE);
        for (v ser : series)
        {
            setPaintColor(paint, getSeriesColor(k, ser));

            ArrayList<PointF> points = new ArrayList<PointF>();
            final Map<Integer, Double> values = ser.a();

            for (int j = 0; j < seriesNum; j++)
            {
                Double point = values.get(j);

                // A missing value adds a null placeholder, which keeps list positions equal to
                // point indices; when blanks count as zero it becomes 0 instead.
                if (point == null)
                {
                    if (!lineChart.isBlankAsZero())
                    {
                        points.add(null);
                        continue;
                    }
                    else
                    {
                        point = 0.0;
                    }
                }

                if (isStacked)
                {
                    if (isPercent)
                    {
                        point = percentOfTotal(series, ser, j);
                    }
                    point += stacked[j];
                    stacked[j] = point.floatValue();

                }
                // Maps the value into the l() height: with steps 0 and 100 and l() 200, a value of
                // 25 is 50 high. The height is subtracted from y because canvas y grows downward.
                pointVerticalHeight = (float) (Double.valueOf(point.doubleValue() - baseMin)
                    * getChartSettings().l() / (baseMax - baseMin));

                // The scale in pointHorizontalWidth cancels here, so each point sits in the middle
                // of an equal slot: with k() 300 and three slots, point 0 is 50 right of x and
                // point 1 is 150 right of x.
                float xPos = x
                    + getScale()
                        * (pointHorizontalWidth * j + 0.5f * pointHorizontalWidth);
                float yPos = y - pointVerticalHeight;

                points.add(new PointF(xPos, yPos));
            }
            if (ser.hasMarkers())
            {
                drawPoints(canvas, points, paint);
            }
            drawSeriesLines(canvas, paint, points, ser);
            k++;
        }
        paint.setShader(null);
    }

    /**
     * Draws a segment between each pair of neighboring non-null points and labels the segment's
     * first point. The final point's label is drawn only with the last segment, and positions past
     * the end of the label list get no label.
     */
    private void drawSeriesLines(Canvas canvas, Paint paint, ArrayList<PointF> points, v ser)
    {
        ArrayList<String> labels = buildLabels(ser);
        for (int i = 0; i < points.size() - 1; i++)
        {
            PointF firstPoint = points.get(i);
            PointF secondPoint = points.get(i + 1);
            if (firstPoint != null && secondPoint != null)
            {
                canvas.drawLine(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, paint);
                if (labels != null && i < labels.size())
                {
                    drawLabel(canvas, firstPoint, labels.get(i), 36);

                    if (i + 1 == points.size() - 1 && i < labels.size() - 1)
                    {
                        drawLabel(canvas, secondPoint, labels.get(i + 1), 36);
                    }
                }
            }
        }
    }
}
