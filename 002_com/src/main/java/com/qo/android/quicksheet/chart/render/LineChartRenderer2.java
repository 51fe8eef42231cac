/*
 * Draws every series of a line chart onto a Canvas. drawContent passes the data's smooth flag to
 * drawLines, which turns each non-null series' values into screen points using the axis layout
 * from getChartSettings and the base renderer's scale. For each series it optionally draws square
 * markers, strokes a straight-segment or cubic-curve path through the points, and writes data
 * labels beside them. When every category text of a series parses as a number, x positions follow
 * those numbers rather than evenly spaced category slots. One Paint is created per call and
 * recolored for each series.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Map;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;
import org.apache.poi.ssf.chart.u;
import org.apache.poi.ssf.chart.v;

/**
 * Line chart renderer.
 */
public final class LineChartRenderer2 extends ChartSeriesRenderer {

    private final u chartData;

    /**
     * The same data object goes to the base renderer and is also kept here, so drawContent and
     * drawLines can read the series list and smooth flag.
     */
    public LineChartRenderer2(u data, float scale) {
        super(data, scale);
        chartData = data;
    }

    /**
     * For each segment p1 to p2, the control points are p1 + (p2 - p0)/6 and p2 - (p3 - p1)/6,
     * where p0 and p3 are the neighbouring points. For points (0,0),(6,6),(12,0), the first
     * segment uses p0 = p1 = (0,0) and p3 = (12,0), giving controls (1,1) and (4,6). An empty list
     * gives an empty path, and a single point gives only a moveTo.
     */
    protected static Path createSmoothPath(ArrayList<PointF> path) {
        Path newPath = new Path();
        if (path.size() == 0) {
            return newPath;
        }
        PointF p0 = path.get(0);
        PointF p1 = path.get(0);
        PointF p2 = path.get(0);
        PointF p3 = path.get(0);
        newPath.moveTo(p0.x, p0.y);
        int size = path.size() - 1;
        for (int i = 1; i <= size; i++) {
            p1 = path.get(i - 1);
            p2 = path.get(i);

            // The first segment has no earlier point, so p0 is taken as p1 itself. Likewise the
            // last segment takes p3 as p2, which keeps the curve from overshooting at the ends.
            if (i != 1) {
                p0 = path.get(i - 2);
            } else {
                p0 = p1;
            }

            if (i != size) {
                p3 = path.get(i + 1);
            } else {
                p3 = p2;
            }

            float controlX1 = (-p0.x + 6 * p1.x + p2.x) / 6;
            float controlY1 = (-p0.y + 6 * p1.y + p2.y) / 6;

            float controlX2 = (p1.x + 6 * p2.x - p3.x) / 6;
            float controlY2 = (p1.y + 6 * p2.y - p3.y) / 6;

            newPath.cubicTo(controlX1, controlY1, controlX2, controlY2, p2.x, p2.y);
        }
        return newPath;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // The smooth setting comes from the chart data as a whole, so every series is drawn the
        // same way.
        drawLines(canvas, chartData.isSmooth());
    }

    /**
     * Pairs labels with points by index, and points past the end of the label list get an empty
     * string. Type 55 is neither 1 nor 43, so drawLabel left-aligns each label just right of its
     * point.
     */
    private void drawLabels(Canvas canvas, ArrayList<PointF> points, ArrayList<String> labels) {
        for (int i = 0; i < points.size(); i++) {
            String temp = "";
            if (i < labels.size()) {
                temp = labels.get(i);
            }
            drawLabel(canvas, points.get(i), temp, 55);
        }
    }

    public void drawLines(Canvas canvas, boolean smooth) {
        ArrayList<v> lines = chartData.a();
        Paint paint = new Paint();
        float originX = getChartSettings().i();
        // Each point's y subtracts its scaled value from this base. Canvas y grows downward, so
        // larger values sit higher.
        float originY = getChartSettings().j() + getChartSettings().l();
        int catCount = getSeriesCount();
        int number = 0;

        boolean hasScaleValues = false;
        double leftLimit = getChartSettings().getFirstStep();
        double spread = getChartSettings().getSecondStep() - leftLimit;
        // Combined with the x formula below, a slot lands at originX + k()*(i+1)/getAxisMax(). For
        // example, k() = 300 and an axis max of 6 put slot 0 at originX + 50.
        float tickStep = (float) (getChartSettings().k() / (getChartSettings().getAxisMax() * getScale()));
        for (v lineData : lines) {
            if (lineData == null) {
                continue;
            }
            Map<Integer, String> cats = lineData.b();
            ArrayList<Double> catValues = new ArrayList<Double>();
            if (cats != null && cats.size() > 0) {
                // Each category text is parsed in key order 0..size-1. A missing or non-numeric
                // entry is rewritten in the series' own map as its 1-based position and
                // contributes 0.
                for (int i = 0; i < cats.size(); i++) {
                    try {
                        catValues.add(Double.parseDouble(cats.get(i)));
                    } catch (Exception e) {
                        cats.put(i, "" + (i + 1));
                        catValues.add((double) 0);
                    }
                }
            }

            double scaleMin = 0;
            double scaleRange = 0;
            hasScaleValues = false;
            if (cats != null && cats.size() > 0) {
                ArrayList<String> values = new ArrayList<String>(cats.values());
                // hasScaleValues ends up true only when every text in the map parses, and it is
                // reset for each series.
                hasScaleValues = parseValues(values, catValues);

                if (catValues.size() > 0) {
                    scaleMin = getChartSettings().getAxisMin();
                    scaleRange = getChartSettings().getAxisMax() - scaleMin;
                }
            }
            int color = getSeriesColor(number, lineData);
            setPaintColor(paint, color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            ArrayList<PointF> linePath = new ArrayList<PointF>();
            Map<Integer, Double> lineVals = lineData.a();
            // Slots with no value are skipped, so the line joins the neighbouring points directly
            // and leaves no gap.
            for (int i = 0; i < catCount; i++) {
                if (lineVals.get(i) == null) {
                    continue;
                }
                // The scale cancels out: y = originY - (value - leftLimit) * l() / spread. With
                // leftLimit 0, spread 10, l() = 200 and value 5, the point sits 100 above originY.
                float range = (float) (((lineVals.get(i) - leftLimit) * getChartSettings().l() / (spread * getScale())));

                float x = originX + (float) (tickStep * (getScale() * (i + 1)));
                float y = originY + getScale() * -range;
                if (hasScaleValues) {
                    if (catValues.size() > i) {
                        double spreadVal = catValues.get(i);
                        // The x position follows the numeric category instead of the slot: originX
                        // + (category - scaleMin) * k() / scaleRange. With scaleMin 0, range 10,
                        // k() = 300 and category 2.5, x is originX + 75. A slot with no parsed
                        // category adds no point.
                        x = (float) (originX + getScale() * ((spreadVal - scaleMin) * getChartSettings().k() / (scaleRange * getScale())));
                        linePath.add(new PointF(x, y));
                    }

                } else {
                    linePath.add(new PointF(x, y));
                }

            }
            if (lineData.hasMarkers()) {
                drawPoints(canvas, linePath, paint);
            }
            boolean draw = lineData.hasLine();

            // When the series has no line, this empty path is drawn, so only the markers and
            // labels appear.
            Path lastPath = new Path();
            if (smooth && draw) {
                lastPath = createSmoothPath(linePath);
            } else {
                if (!smooth && draw) {
                    buildLinePath(linePath, lastPath);
                }
            }
            canvas.drawPath(lastPath, paint);
            ArrayList<String> labels = buildLabels(lineData);
            if (labels != null) {
                drawLabels(canvas, linePath, labels);
            }
            number++;
        }
        // Clears any shader left on the shared paint. setPaintColor already clears it for each
        // series.
        paint.setShader(null);
    }

    /**
     * Each segment begins with its own moveTo, so the result is a chain of separate two-point
     * segments rather than one contour. Fewer than two points add nothing.
     */
    private void buildLinePath(ArrayList<PointF> linePath, Path currentPath) {
        for (int i = 0; i < linePath.size() - 1; i++) {
            PointF currPoint = linePath.get(i);
            PointF nextPoint = linePath.get(i + 1);
            currentPath.moveTo(currPoint.x, currPoint.y);
            currentPath.lineTo(nextPoint.x, nextPoint.y);
        }
    }

    /**
     * Overwrites out in place, index by index, with the parsed input values. On the first
     * unparsable text, out is emptied and false is returned, and empty input returns true. out
     * must already hold one entry per input, because set never grows the list, and an index past
     * its end is caught like a parse failure.
     */
    private boolean parseValues(ArrayList<String> input, ArrayList<Double> out) {
        boolean setValues = true;
        int idx = 0;
        for (String cat : input) {
            try {
                out.set(idx, Double.parseDouble(cat));
                idx++;
                setValues = true;
            } catch (Exception e) {
                out.clear();
                idx = 0;
                setValues = false;
                break;
            }

        }
        return setValues;
    }

}
