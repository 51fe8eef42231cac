/*
 * Draws a doughnut chart on an Android Canvas as concentric rings, one per series, where a higher
 * series index gives a larger ring. drawContent paints the rings from the last series down to the
 * first as filled pie wedges, so each smaller ring drawn later covers the middle of the larger
 * ones. It then fills a center hole with the plot-area color and draws the labels in a second
 * pass, so no wedge or hole covers them. drawRing and drawRingLabels repeat the same angle and
 * oval arithmetic, so each label lands on its own wedge.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.poi.ssf.chart.b;
import org.apache.poi.ssf.chart.j;
import org.apache.poi.ssf.chart.v;

public final class DoughnutChartRenderer extends ChartSeriesRenderer
{
    /**
     * The same object passed to the superclass, kept under its own type so its doughnut settings
     * and series list can be read.
     */
    private final j doughnutChart;

    public DoughnutChartRenderer(j chart, float scale)
    {
        super(chart, scale);
        doughnutChart = chart;
    }

    /**
     * Adds the absolute values stored under keys 0 to num-1 in series i's point map and skips keys
     * with no entry; negatives count by magnitude so every wedge sweeps forward. With values {0:
     * 2, 1: -3} and num 2 the sum is 5.
     */
    private double sumAbsRingValues(final ArrayList<v> series, int i, int num)
    {
        double sum = 0;
        for (int j = 0; j < num; j++)
        {
            final Map<Integer, Double> axisCal = series.get(i).a();

            if (axisCal.get(j) != null)
            {
                sum += Math.abs(axisCal.get(j));
            }
        }
        return sum;
    }

    /**
     * Draws ring i, one wedge per point index, each a filled pie wedge from the oval's center with
     * a black outline. holeVal is the capped explosion value, num the ring count, percent the
     * value from getHoleSize, and diameter the smaller of k() and l().
     */
    private void drawRing(final Canvas canvas, final ArrayList<v> series, final Paint paint,
        int holeVal, int num, int percent, float diameter, int i)
    {
        final Collection<Double> values = series.get(i).a().values();
        int pointNumber = values.size();

        double sumAbsVal = sumAbsRingValues(series, i, pointNumber);
        // Degrees per unit of value: values 1 and 3 sum to 4, giving 90 degrees per unit and
        // sweeps of 90 and 270.
        double wedgeAngle = 360.0f / sumAbsVal;
        // Canvas arcs start at three o'clock and run clockwise, so -90 moves the first wedge to
        // twelve o'clock before the chart's first-slice angle is added.
        double wedgeStartAngle = -90 + doughnutChart.getFirstSliceAngle();

        // Splits the band between the hole and the full diameter evenly across the rings: with
        // diameter 200, percent 50 and num 2, r is 100, and incR is 150 for ring 0 and 200 for
        // ring 1.
        final float r = (float) (diameter - diameter * (percent * 0.01f));
        final float incR = (float) ((double) (r / num) * (i + 1) + diameter * (percent * 0.01f));

        for (int j = 0; j < pointNumber; j++)
        {
            double innerDiameter = diameter / 2.0f;
            // A nonzero holeVal shrinks the rings to leave room for the exploded outer ring:
            // diameter 200 and holeVal 50 give innerDiameter 100, holeDiam 75 and offset 62.5, and
            // ringWidth is each ring's share of holeDiam outside the hole.
            float holeDiam = (float) (innerDiameter - innerDiameter * holeVal / 200.0f);
            double ringWidth = (holeDiam - holeDiam * (percent * 0.01f)) / num;
            float holeIncR = (float) (ringWidth * (i + 1) + holeDiam * (percent * 0.01f));
            double offset = innerDiameter - holeDiam / 2;

            RectF firstOval = null;
            RectF secondOval = null;

            // Without explosion the oval is centered on i() plus half of k() and j() plus half of
            // l(), with diameter incR less padding on each side.
            if (holeVal == 0)
            {
                firstOval = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k()
                        - incR / 2.0f + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l()
                        - incR / 2.0f + padding,
                    getChartSettings().i() + 0.5f * getChartSettings().k() + incR / 2.0f
                        - padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() + incR / 2.0f
                        - padding);
            }
            else
            {
                // firstOval uses holeIncR; secondOval is the same oval inset by half of ringWidth
                // on every side and marks the ring's inner edge.
                firstOval = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k()
                        - holeIncR / 2.0f + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l()
                        - holeIncR / 2.0f + padding,
                    getChartSettings().i() + 0.5f * getChartSettings().k() + holeIncR / 2.0f
                        - padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() + holeIncR / 2.0f
                        - padding);

                secondOval = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k() - holeIncR / 2.0f
                        + (float) ringWidth / 2.0f + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() - holeIncR / 2.0f
                        + (float) ringWidth / 2.0f + padding,
                    getChartSettings().i() + 0.5f * getChartSettings().k() + holeIncR / 2.0f
                        - (float) ringWidth / 2.0f - padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() + holeIncR / 2.0f
                        - (float) ringWidth / 2.0f - padding);
            }

            // Colors are taken from series 0 by point index, so a point has the same color in
            // every ring.
            setPaintColor(paint, getPointColor(j, series.get(0), false));
            paint.setStrokeWidth(1.25f);
            final Map<Integer, Double> pointValues = series.get(i).a();

            // Points with no value draw nothing and do not advance the start angle.
            if (pointValues.get(j) != null)
            {
                double sweepAngle = wedgeAngle * Math.abs(pointValues.get(j));

                // Only the last, largest ring is exploded: each wedge moves by offset along its
                // middle angle, converted from degrees to radians, and secondOval moves with it.
                if (holeVal != 0 && i == series.size() - 1)
                {
                    double sliceMiddle = wedgeStartAngle + sweepAngle / 2;
                    float xOffset = (float) (offset * Math.cos(2 * Math.PI * sliceMiddle / 360));
                    float yOffset = (float) (offset * Math.sin(2 * Math.PI * sliceMiddle / 360));
                    firstOval.offset(xOffset, yOffset);
                    if (holeVal != 0 && secondOval != null)
                    {
                        secondOval.offset(xOffset, yOffset);
                    }
                }

                // The wedge is filled, then outlined in black along the same arc, including the
                // two radii to the center.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(firstOval, (float) wedgeStartAngle, (float) sweepAngle, true, paint);

                paint.setStyle(Paint.Style.STROKE);
                setPaintColor(paint, Color.BLACK);
                canvas.drawArc(firstOval, (float) wedgeStartAngle, (float) sweepAngle, true, paint);

                // Filling the inner circle of the moved outer wedge with the plot-area color
                // leaves that wedge visible as a band instead of a full pie slice.
                if (holeVal != 0 && i == series.size() - 1)
                {
                    setPaintColor(paint, getFillColor());
                    paint.setStyle(Paint.Style.FILL);
                    if (secondOval != null)
                    {
                        canvas.drawArc(secondOval, 0, 360, true, paint);
                    }
                }

                // A black arc without radii traces the wedge's inner edge on secondOval.
                if (secondOval != null)
                {
                    setPaintColor(paint, Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawArc(secondOval, (float) wedgeStartAngle, (float) sweepAngle, false, paint);
                }
                wedgeStartAngle += sweepAngle;
            }
        }

        paint.setShader(null);
    }

    /**
     * Draws the labels of ring i. It recomputes each wedge's angles and oval the way drawRing
     * does, including the shift of the exploded last ring, so the text follows its wedge. Label
     * text comes from buildLabels by point index.
     */
    private void drawRingLabels(final Canvas canvas, final ArrayList<v> series, final Paint paint,
        int holeVal, int num, int percent, float diameter, int i)
    {
        ArrayList<String> labels = buildLabels(series.get(i));

        final Collection<Double> values = series.get(i).a().values();
        int pointNumber = values.size();

        double sumAbsVal = sumAbsRingValues(series, i, pointNumber);
        double wedgeAngle = 360.0f / sumAbsVal;
        double wedgeStartAngle = -90 + doughnutChart.getFirstSliceAngle();

        final float r = (float) (diameter - diameter * (percent * 0.01f));
        final float incR = (float) ((double) (r / num) * (i + 1) + diameter * (percent * 0.01f));

        for (int j = 0; j < pointNumber; j++)
        {
            double innerDiameter = diameter / 2.0f;
            float holeDiam = (float) (innerDiameter - innerDiameter * holeVal / 200.0f);
            float holeR = (float) (holeDiam - holeDiam * (percent * 0.01f));
            // holeR and holeIncR repeat drawRing's ringWidth arithmetic, so firstOval matches the
            // drawn ring.
            float holeIncR = (float) ((double) (holeR / num) * (i + 1) + holeDiam * (percent * 0.01f));
            double offset = innerDiameter - holeDiam / 2;

            RectF firstOval = null;

            if (holeVal == 0)
            {
                firstOval = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k()
                        - incR / 2.0f + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l()
                        - incR / 2.0f + padding,
                    getChartSettings().i() + 0.5f * getChartSettings().k() + incR / 2.0f
                        - padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() + incR / 2.0f
                        - padding);
            }
            else
            {
                firstOval = new RectF(
                    getChartSettings().i() + 0.5f * getChartSettings().k()
                        - holeIncR / 2.0f + padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l()
                        - holeIncR / 2.0f + padding,
                    getChartSettings().i() + 0.5f * getChartSettings().k() + holeIncR / 2.0f
                        - padding,
                    getChartSettings().j() + 0.5f * getChartSettings().l() + holeIncR / 2.0f
                        - padding);
            }

            setPaintColor(paint, getBaseColor(j, series.get(0)));
            paint.setStrokeWidth(1.25f);
            final v ser = series.get(i);
            final Map<Integer, Double> values2 = ser.a();
            final Map<Integer, String> labels2 = ser.b();

            if (values2.get(j) != null)
            {
                String label = null;
                if (labels2 != null && labels2.get(j) != null && !labels2.get(j).equals(""))
                {
                    label = labels2.get(j);
                }

                double sweepAngle = wedgeAngle * Math.abs(values2.get(j));

                paint.setStyle(Paint.Style.FILL);

                setPaintColor(paint, Color.BLACK);
                // The same shift as in drawRing keeps the labels of the exploded ring on their
                // moved wedges.
                if (holeVal != 0 && i == series.size() - 1)
                {
                    double sliceMiddle = wedgeStartAngle + sweepAngle / 2;
                    float xOffset = (float) (offset * Math.cos(2 * Math.PI * sliceMiddle / 360));
                    float yOffset = (float) (offset * Math.sin(2 * Math.PI * sliceMiddle / 360));
                    firstOval.offset(xOffset, yOffset);
                }

                if (labels != null)
                {
                    String labelText = labels.get(j);
                    // Font size follows the chart scale: 9 at scale 1, 18 at scale 2.
                    float fontSize = 9.0f * getScale();
                    paint.setTextSize(fontSize);
                    setPaintColor(paint, Color.BLACK);
                    float sliceOffset = 4;
                    if (labelText != null)
                    {
                        float textWidth = paint.measureText(labelText);
                        double sliceMiddle = wedgeStartAngle + sweepAngle / 2;
                        // Four eighths of the width and height puts the anchor on the oval's edge
                        // along the wedge's middle angle.
                        float xPos = (float) (sliceOffset * firstOval.width() / 8.0f * Math
                            .cos((Math.PI * sliceMiddle) / 180));
                        float yPos = (float) (sliceOffset * firstOval.height() / 8.0f * Math
                            .sin((Math.PI * sliceMiddle) / 180));
                        // The text then shifts sideways by its width and vertically by half the
                        // font size: with xPos -50 and width 20, this step gives -60 and the next
                        // line brings it back to -50, so the text runs inward from the edge. With
                        // xPos 50 it becomes 40, and the text spans 40 to 60 across the edge.
                        if (xPos < 0)
                        {
                            xPos = xPos - textWidth / 2;
                        }
                        xPos = xPos - textWidth * Math.signum(xPos) / 2;
                        yPos = yPos - fontSize * Math.signum(yPos) / 2;
                        canvas.drawText(labelText, firstOval.left + firstOval.width() / 2.0f + xPos,
                            firstOval.top + firstOval.height() / 2.0f + yPos, paint);
                    }
                }
                wedgeStartAngle += sweepAngle;
            }
        }

        paint.setShader(null);
    }

    /**
     * Draws every ring, then the center hole, then every label; later wedges and the hole would
     * paint over anything drawn before them, so this order matters.
     */
    @Override
    public void drawContent(Canvas canvas)
    {
        ArrayList<v> series = doughnutChart.a();
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // hole size is capped at 100
        int holeVal = 100;
        // The value from getExplosion drives holeVal; anything above 100 is held at 100, and 0
        // turns off the exploded outer ring.
        int holeValDoc = doughnutChart.getExplosion();
        if (holeValDoc <= holeVal)
        {
            holeVal = holeValDoc;
        }

        if (series != null && series.size() > 0)
        {
            int num = series.size();
            int percent = doughnutChart.getHoleSize();
            float diameter = Math.min(getChartSettings().k(), getChartSettings().l());

            // Largest ring first, so each smaller filled wedge covers the center part of the
            // bigger rings and leaves only a band of each visible.
            for (int i = series.size() - 1; i >= 0; i--)
            {
                drawRing(canvas, series, paint, holeVal, num, percent, diameter, i);
            }

            // With no explosion the hole spans percent of the full diameter and gets a black
            // outline. Otherwise it spans percent of the reduced holeDiam, which matches the inner
            // edge of the shrunk rings.
            float holeDiam = 0;
            if (holeVal == 0)
            {
                holeDiam = Math.min(getChartSettings().k(), getChartSettings().l());
            }
            else
            {
                double innerDiameter = diameter / 2.0f;
                holeDiam = (float) (innerDiameter - innerDiameter * holeVal / 200.0f);
            }

            RectF dimForHole = new RectF(
                getChartSettings().i() + 0.5f * getChartSettings().k()
                    - holeDiam * (percent * 0.01f) / 2.0f + padding,
                getChartSettings().j() + 0.5f * getChartSettings().l()
                    - holeDiam * (percent * 0.01f) / 2.0f + padding,
                getChartSettings().i() + 0.5f * getChartSettings().k() + holeDiam
                    * (percent * 0.01f) / 2.0f - padding,
                getChartSettings().j() + 0.5f * getChartSettings().l() + holeDiam
                    * (percent * 0.01f) / 2.0f - padding);

            setPaintColor(paint, getFillColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawOval(dimForHole, paint);

            if (holeVal == 0)
            {
                setPaintColor(paint, Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawOval(dimForHole, paint);
            }
        }
        // Labels are drawn in a separate pass after the hole, so neither the hole nor a later ring
        // covers them.
        if (series != null && series.size() > 0)
        {
            int num = series.size();
            int percent = doughnutChart.getHoleSize();
            float diameter = Math.min(getChartSettings().k(), getChartSettings().l());

            for (int i = series.size() - 1; i >= 0; i--)
            {
                drawRingLabels(canvas, series, paint, holeVal, num, percent, diameter, i);
            }
        }
    }

    /**
     * Uses the first three ints from the plot-area fill's a() as red, green and blue, and falls
     * back to white when the fill or the array is null.
     */
    private int getFillColor()
    {
        b area = doughnutChart.getPlotAreaFill();
        if (area != null)
        {
            int[] rgb = area.a();
            if (rgb != null)
            {
                return Color.rgb(rgb[0], rgb[1], rgb[2]);
            }
        }
        return Color.WHITE;
    }
}
