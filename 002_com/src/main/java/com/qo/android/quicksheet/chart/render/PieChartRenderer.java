/*
 * Draws a pie chart from the first series only, one wedge per point index, clockwise from twelve
 * o'clock plus the first-slice angle. drawContent works out degrees per unit of value, the
 * diameter and the capped explosion value. drawPieSlices then draws each wedge, pushes it out from
 * the center by the chart's or the point's own explosion value, and places its label near the
 * wedge's middle.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;

import java.util.ArrayList;
import java.util.Map;

import org.apache.poi.ssf.chart.q;
import org.apache.poi.ssf.chart.v;

public final class PieChartRenderer extends ChartSeriesRenderer
{

    private final q pieChart;

    public PieChartRenderer(q chart, float scale)
    {
        super(chart, scale);
        pieChart = chart;
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        ArrayList<v> series = pieChart.a();
        int seriesNum = getSeriesCount();
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (series != null && series.size() > 0)
        {
            v ser = series.get(0);
            // Degrees per unit of value; each wedge sweeps this times the absolute value of its
            // point.
            double wedgeAngle = 360.0f / sumAbsValues(ser);
            double wedgeStartAngle = -90 + pieChart.getFirstSliceAngle();

            float diameter = Math.min(getChartSettings().k(), getChartSettings().l());

            // hole size is capped at 100
            int holeVal = 100;

            // The value from getExplosion is held at 100 at most and is the default explosion for
            // points without their own.
            int holeValDoc = pieChart.getExplosion();

            if (holeValDoc <= holeVal)
            {
                holeVal = holeValDoc;
            }

            drawPieSlices(canvas, series, seriesNum, paint, ser, wedgeAngle, wedgeStartAngle,
                diameter, holeVal, true);
        }
    }

    /**
     * Returns the angle where a next wedge would start. pointsNum comes from getSeriesCount and
     * bounds the point indices; points without a value draw nothing and do not advance the angle.
     */
    private double drawPieSlices(final Canvas canvas, final ArrayList<v> series, int pointsNum,
        final Paint paint, v ser, double baseAng, double startAng, float diameter, int holeVal,
        final boolean renderLabelsOutside)
    {

        ArrayList<String> labels = buildLabels(ser);

        double wedgeStartAngle = startAng;
        for (int i = 0; i < pointsNum; i++)
        {
            // A point explosion of -1 falls back to the chart-level holeVal.
            int pcHoleVal = series.get(0).getPointExplosion(i);
            if (pcHoleVal == -1)
            {
                pcHoleVal = holeVal;
            }
            double innerDiameter = diameter / 2.0f;
            // With diameter 200 and explosion 20, innerDiameter is 100, holeDiam 90 and offset 10.
            // The wedge radius shrinks to 90 and the wedge moves 10 outward, so it stays inside
            // the original circle.
            float holeDiam = (float) (innerDiameter - innerDiameter * pcHoleVal / 200.0f);
            double offset = innerDiameter - holeDiam;

            RectF compositeDim = null;

            // When the chart-level holeVal is 0 the full diameter is used, so a point with its own
            // explosion is still moved but not shrunk.
            if (holeVal == 0)
            {
                compositeDim = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k()
                        - diameter / 2.0f + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l()
                        - diameter / 2.0f + padding,
                    getChartSettings().i() + 0.5f * getChartSettings().k() + diameter / 2.0f
                        - padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() + diameter / 2.0f
                        - padding);
            }
            else
            {
                compositeDim = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k() - holeDiam
                        + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() - holeDiam
                        + padding,
                    holeDiam + (getChartSettings().i() + 0.5f * getChartSettings().k())
                        - padding,
                    holeDiam + (getChartSettings().j() + 0.5f * getChartSettings().l())
                        - padding);

            }
            setPaintColor(paint, getPointColor(i, series.get(0), false));
            paint.setStrokeWidth(1.25f);

            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            final Map<Integer, Double> values = ser.a();

            if (values.get(i) != null)
            {
                double wedgeAngle = Math.abs(baseAng * values.get(i));

                if (pcHoleVal != 0)
                {
                    double sliceMiddle = wedgeStartAngle + wedgeAngle / 2;
                    float xOffset = (float) (offset * Math.cos(2 * Math.PI * sliceMiddle / 360));
                    float yOffset = (float) (offset * Math.sin(2 * Math.PI * sliceMiddle / 360));
                    compositeDim.offset(xOffset, yOffset);
                }

                // The black outline goes down first and the fill is drawn over it, so only the
                // outer half of the outline stays visible.
                if (renderLabelsOutside)
                {
                    paint.setStyle(Paint.Style.FILL);
                    Paint outlinePaint = new Paint();
                    setPaintColor(outlinePaint, Color.BLACK);
                    outlinePaint.setStrokeWidth(1.25f);
                    outlinePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawArc(compositeDim, (float) wedgeStartAngle, (float) wedgeAngle, true,
                        outlinePaint);
                    outlinePaint.setShader(null);
                }
                canvas.drawArc(compositeDim, (float) wedgeStartAngle, (float) wedgeAngle, true,
                    paint);

                if (labels != null)
                {
                    // The label sits a quarter of the diameter from the moved wedge's center along
                    // its middle angle, so it moves with an exploded wedge.
                    PointF chartCenter = new PointF(compositeDim.left + compositeDim.width() / 2.0f,
                        compositeDim.top + compositeDim.height() / 2.0f);

                    float sliceOffset = diameter / 4.0f;
                    float labelAngle = (float) (wedgeStartAngle + wedgeAngle / 2.0);

                    float midX = (float) (sliceOffset * Math.cos((Math.PI * 2 * labelAngle) / 360));
                    float midY = (float) (sliceOffset * Math.sin((Math.PI * 2 * labelAngle) / 360));

                    PointF labelCoord = new PointF(midX + chartCenter.x, midY + chartCenter.y);
                    drawLabel(canvas, labelCoord, labels.get(i), 43);
                }
                wedgeStartAngle += wedgeAngle;
            }
        }
        paint.setShader(null);
        return wedgeStartAngle;
    }

}
