/*
 * Draws a pie with a smaller second pie beside it: the points chosen by filterSlices are merged
 * into one wedge of the primary pie and drawn again as a full pie to the right. The constructor
 * derives all sizes and the two boxes once from the chart group and settings. drawContent then
 * builds ChartSlice objects from the first series and calls drawPie, drawSlices, drawLeaderLines
 * and the two label passes in that order. Each pass reruns filterSlices on the same list, so they
 * agree on which slices moved. Angles are in degrees, and drawPie centres the merged wedge on 0°
 * so the leader lines can join its edges to the second pie.
 */
package com.qo.android.quicksheet.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.apache.poi.ssf.chart.l;
import org.apache.poi.ssf.chart.r;
import org.apache.poi.ssf.chart.v;

public class PieChartRenderer2 extends ChartSeriesRenderer {

    /**
     * Diameter before the explosion shrink; also the horizontal space reserved for the primary
     * pie.
     */
    protected double pieDiameter;
    protected r chartGroup;
    /**
     * Horizontal gap between the primary area and labelBounds.
     */
    protected double labelGap;
    /**
     * Side length of labelBounds, the second pie's box, scaled from the shrunk pieSize.
     */
    protected double holeSize;
    /**
     * Box of the second pie, built by computeLabelBounds so subclasses can place it differently.
     */
    protected RectF labelBounds;
    /**
     * Box of the primary pie, chosen by whether explosion is zero.
     */
    private RectF innerBounds;
    private double pieSize;
    private int explosionPercent;
    /**
     * Half the diameter lost to explosion; used as the distance primary wedges are pushed out.
     */
    private double pieOffsetX;
    private double secondarySize;
    /**
     * The same quantity for the second pie, taken from secondarySize and holeSize.
     */
    private double secondaryOffset;
    private float minDimension;
    private float availableWidth;

    public PieChartRenderer2(r chartGroup, float scale) {
        super(chartGroup, scale);
        this.chartGroup = chartGroup;
        explosionPercent = this.chartGroup.getExplosion();
        // Explosion is capped at 100, so the shrink below removes at most half the diameter.
        if (explosionPercent > 100) {
            explosionPercent = 100;
        }
        availableWidth = getChartSettings().k();
        // Divides k() by 1 + s + g/2 + s·g/2, where s is the second pie size and g the gap width
        // as fractions. For example, k()=300, s=0.5 and g=1 give 300/2.25 ≈ 133.3.
        pieDiameter = availableWidth
                / (1.0f + (float) chartGroup.getSecondPieSize() / 100 + 0.5f * ((float) chartGroup.getGapWidth() / 100) + 0.5f * ((float) chartGroup.getSecondPieSize() / 100)
                        * ((float) chartGroup.getGapWidth() / 100));
        // pieSize starts equal to pieDiameter and is then reduced by explosionPercent/200 of
        // itself: explosion 20 turns 133.3 into 120.
        pieSize = availableWidth
                / (1.0f + (float) chartGroup.getSecondPieSize() / 100 + 0.5f * ((float) chartGroup.getGapWidth() / 100) + 0.5f * ((float) chartGroup.getSecondPieSize() / 100)
                        * ((float) chartGroup.getGapWidth() / 100));

        // set with explosion

        pieSize = (float) (pieSize - pieSize * explosionPercent / 200.0);
        // Capped at l(), so the pie box never exceeds that value.
        if (pieSize > getChartSettings().l()) {
            pieSize = getChartSettings().l();
        }

        // holeSize scales the shrunk pieSize (50% of 120 = 60), while secondarySize scales the
        // full pieDiameter (66.7).
        holeSize = chartGroup.getSecondPieSize() * pieSize / 100;

        secondarySize = chartGroup.getSecondPieSize() * pieDiameter / 100;

        // The gap is g/2 of the combined diameters: (133.3 + 66.7) * 100 / 200 = 100.
        labelGap = (pieDiameter + secondarySize) * chartGroup.getGapWidth() / 200.0;

        // Half the shrink: 66.7 - 60 = 6.7 in the example, and 0 when there is no explosion.
        pieOffsetX = pieDiameter / 2 - (pieSize / 2);

        // Same idea for the second pie: 33.3 - 30 ≈ 3.3.
        secondaryOffset = (secondarySize / 2) - (holeSize / 2);

        minDimension = Math.min(getChartSettings().k(), getChartSettings().l());
        // Without explosion the primary box starts at i() with side pieSize. Otherwise a
        // pieDiameter box is centred at i() + minDimension/2, a shift drawLeaderLines repeats.
        // Both boxes are vertically centred on j() + l()/2.
        if (explosionPercent == 0) {
            innerBounds = new RectF(getChartSettings().i(), getChartSettings().j()
                    + getChartSettings().l() / 2 - (float) pieSize / 2f, getChartSettings().i()
                    + (float) pieSize, getChartSettings().j()
                    + getChartSettings().l() / 2 + (float) pieSize / 2f);
        } else {
            innerBounds = new RectF(getChartSettings().i() + minDimension / 2 - (float) pieDiameter / 2f,
                    getChartSettings().j() + getChartSettings().l() / 2 - (float) pieDiameter / 2f,
                    getChartSettings().i()
                    + minDimension / 2 + (float) pieDiameter / 2f,
                    getChartSettings().j() + getChartSettings().l() / 2 + (float) pieDiameter / 2f);
        }

        // Computed last because it reads pieDiameter, labelGap and holeSize.
        labelBounds = computeLabelBounds();
    }

    protected RectF computeLabelBounds() {
        // A square of side holeSize starting pieDiameter + labelGap to the right of i(),
        // vertically centred like innerBounds. In the example it spans i()+233.3 to i()+293.3.
        return new RectF(getChartSettings().i() + (float) pieDiameter + (float) labelGap,
                getChartSettings().j() + (float) getChartSettings().l() / 2 - (float) holeSize / 2,
                getChartSettings().i() + (float) pieDiameter + (float) labelGap + (float) holeSize,
                getChartSettings().j() + (float) getChartSettings().l() / 2 + (float) holeSize / 2);
    }

    protected float getLeaderStartX() {
        // Horizontal centre of labelBounds, where both leader lines end.
        return getChartSettings().i() + (float) pieDiameter + (float) labelGap + labelBounds.width() / 2;
    }

    /**
     * Finds where a second-pie label goes and packs the result into a RectF: left and top hold the
     * text point, bottom holds the slice's sweep in degrees, and right is 0.
     */
    protected RectF getSegmentRect(ChartSlice slice, double currentAngle, double totalValue) {
        // The slice's share of 360° among the filtered slices; value 10 of a total of 40 gives
        // 90°.
        double sweepAngle = (360.0 / totalValue) * slice.getValue();

        RectF rect = new RectF(labelBounds);
        double angle = currentAngle + (double) sweepAngle / 2;

        // Text sits at the sweep's mid-angle, at a radius of 3/8 of the box size plus 5/6 of
        // secondaryOffset. A 60-wide box with offset 3.3 gives about 25.3.
        float x = (float) (((float) 3 * rect.width() / 8 + (float) 5 * (float) secondaryOffset / 6) * Math.cos((Math.PI * angle) / 180.0));
        float y = (float) (((float) 3 * rect.height() / 8 + (float) 5 * (float) secondaryOffset / 6) * Math.sin((Math.PI * angle) / 180.0));

        float rLeft = rect.left + rect.width() / 2;
        float rTop = rect.top + rect.height() / 2;
        return new RectF(rLeft + x, rTop + y, 0, (float) sweepAngle);
    }

    // Selects the slices that are moved into the secondary pie
    protected ArrayList<ChartSlice> filterSlices(ArrayList<ChartSlice> slices) {
        // getSeriesCount bounds every index loop, so entries past it are never moved.
        int seriesCount = getSeriesCount();

        ArrayList<ChartSlice> processedSlices = new ArrayList<ChartSlice>();
        // Auto split, or i() equal to 0, takes the last points by position: ceil(count/3) of them
        // under auto split (5 points give 2), otherwise j() of them.
        if (chartGroup.isAutoSplit() || chartGroup.i() == 0) {

            int numberOfSlices;
            if (chartGroup.isAutoSplit()) {
                numberOfSlices = (int) Math.ceil((double) seriesCount / 3.0);
            } else {
                numberOfSlices = chartGroup.j();
            }

            // The list is pre-filled with nulls and each insert below shifts them. The result
            // alternates slice and null while keeping the original order: taking C and D from A..D
            // gives [C, null, D, null]. Callers skip the nulls.
            processedSlices.ensureCapacity(numberOfSlices);

            for (int i = 0; i < numberOfSlices; i++) {
                processedSlices.add(null);
            }

            int sliceCount = 0;
            // Walks backwards past missing or null entries until enough are taken; fewer may be
            // found.
            for (int i = seriesCount - 1; i >= 0; i--) {
                if (!(i < slices.size() && slices.get(i) != null)) {
                    continue;
                }
                
                processedSlices.add(numberOfSlices - sliceCount - 1, slices.get(i));
                sliceCount++;
                if (sliceCount == numberOfSlices) {
                    break;
                }
            }

        } else if (chartGroup.i() == 2) {

            // When i() is 2, each slice strictly below k() percent of the non-null total is taken.
            // A total of 200 with k()=10 takes values under 20.
            double total = 0;
            for (int i = 0; i < seriesCount && i < slices.size(); i++) {
                if (slices.get(i) != null) {
                    total += slices.get(i).getValue();
                }
            }

            int percentage = chartGroup.k();

            for (int i = 0; i < seriesCount && i < slices.size(); i++) {
                if (!(slices.get(i) != null && ((total * (double) percentage / 100.0) > slices.get(i).getValue()))) {
                    continue;
                }
                
                processedSlices.add(slices.get(i));

            }
        } else if (chartGroup.i() == 1) {
            // When i() is 1, each slice strictly below the fixed getSplitValue() is taken.
            double dissolvedSize = chartGroup.getSplitValue();

            for (int i = 0; i < seriesCount && i < slices.size(); i++) {
                if (!(slices.get(i) != null && (dissolvedSize > slices.get(i).getValue()))) {
                    continue;
                }
                
                processedSlices.add(slices.get(i));

            }
        } else if (chartGroup.i() == 3) {
            // Mode 3 sorts a copy and takes the two largest, largest first. It takes at most as many
            // as exist, and a null entry here would fail the comparison.
            ArrayList<ChartSlice> slicesArrayList = new ArrayList<ChartSlice>(slices);
            Collections.sort(slicesArrayList);

            if (slicesArrayList.size() > 0) {
                processedSlices.add(slicesArrayList.get(slicesArrayList.size() - 1));
            }
            if (slicesArrayList.size() > 1) {
                processedSlices.add(slicesArrayList.get(slicesArrayList.size() - 2));
            }

        }
        // Any other i() value, without auto split, returns an empty list, so nothing is moved.
        return processedSlices;
    }

    /**
     * Joins up to three parts with ';': the label when i() is true, the value when g() is true,
     * and the percentage of total when h() is true. Returns null when labelInfo is null or none of
     * them is true.
     */
    private String buildLabel(double total, Double value, l labelInfo, String label) {
        String name = "";
        if (labelInfo == null) {
            return null;
        } else if ((labelInfo.h() || labelInfo.g()) || labelInfo.i()) {
            if (labelInfo.i() && label != null) {
                name += label;
            }
            if (labelInfo.g()) {
                if (labelInfo.i()) {
                    name += ";";
                }
                // Appends the Double's own text, so 12 becomes "12.0".
                name += value;
            }
            if (labelInfo.h()) {
                // Rounds up to one decimal, then Math.round gives a whole percent: 1 of 3 is
                // 33.333, then 33.4, then "33%". A zero total prints 0%.
                BigDecimal valueWithPercentageDecimal = new BigDecimal(total != 0 ? 100.0 * value / total : 0.0).setScale(1, BigDecimal.ROUND_CEILING);
                if (labelInfo.g() || labelInfo.i()) {
                    name += ";";
                }
                name += (Math.round(valueWithPercentageDecimal.doubleValue()) + "%");
            }
        } else {
            return null;
        }

        return name;
    }

    /**
     * Labels the second pie. Angles come from the filtered total, but percentages use fullTotal so
     * they match the primary pie.
     */
    private void drawSliceLabels(Canvas canvas, Paint p, ArrayList<ChartSlice> slices, v series) {
        double currentAngle = 0;
        double total = 0;
        ArrayList<ChartSlice> processedSlices = filterSlices(slices);

        for (ChartSlice slice : processedSlices) {
            if (slice != null) {
                total += slice.getValue();
            }
        }

        double fullTotal = 0;
        for (ChartSlice slice : slices) {
            if (slice != null) {
                fullTotal += slice.getValue();
            }
        }

        for (ChartSlice slice : processedSlices) {
            if (slice == null) {
                continue;
            }

            Map values = series.b();

            if (values != null && values.get(0) != null && !((String) values.get(0)).equals("")) {
                values.get(0);
            }

            setPaintColor(p, slice.getColor());
            p.setStyle(Paint.Style.FILL);

            l labelInfo = series.getDataLabels();
            String name = buildLabel(fullTotal, Double.valueOf(slice.getValue()), labelInfo, slice.getLabel());

            RectF rect = getSegmentRect(slice, currentAngle, total);

            // rect.bottom carries the sweep, so currentAngle advances in step with drawSlices,
            // which also starts at 0°.
            currentAngle += rect.bottom;

            p.setTextSize(9f * getScale());
            setPaintColor(p, Color.BLACK);

            if (name != null) {
                canvas.drawText(name, rect.left, rect.top, p);
            }

        }

        p.setShader(null);

    }

    /**
     * Labels the primary pie: one label per slice that was not moved, then one for the merged
     * wedge, named "Other", showing the moved total.
     */
    private void drawOutsideLabels(Canvas canvas, RectF bounds, Paint p, ArrayList<ChartSlice> slices, v series, double explosionOffsetY,
            double pieSize) {

        double currentAngle = 0;
        double total = 0;
        ArrayList<ChartSlice> processedSlices = filterSlices(slices);

        for (ChartSlice slice : processedSlices) {
            if (slice != null) {
                total += slice.getValue();
            }
        }

        double fullTotal = 0;
        for (ChartSlice slice : slices) {
            if (slice != null) {
                fullTotal += slice.getValue();
            }
        }

        // Degrees per unit over all slices; a fullTotal of 100 gives 3.6.
        double labelTotal = 360.0 / fullTotal;

        double sweepAngle = labelTotal * total;

        currentAngle = -sweepAngle / 2;

        int other = -1;
        if (chartGroup.a() != null && chartGroup.a().size() > 0) {
            other = getBaseColor(slices.size() + 1, (v) chartGroup.a().get(0));
        }

        setPaintColor(p, other);
        p.setStyle(Paint.Style.FILL);

        float rLeft = bounds.left;
        float rTop = bounds.top;

        RectF rect = new RectF(bounds);

        // The remaining slices start at sweepAngle/2, just past the merged wedge centred on 0°,
        // matching drawPie.
        currentAngle += sweepAngle;
        ArrayList<ChartSlice> remainingSlices = new ArrayList<ChartSlice>(slices);
        // ChartSlice has no equals, so removeAll drops exactly the moved objects by identity and
        // keeps the rest in order.
        remainingSlices.removeAll(processedSlices);
        for (ChartSlice slice : remainingSlices) {

            rect = new RectF(bounds);
            double sliceAngle = labelTotal * slice.getValue();

            setPaintColor(p, slice.getColor());
            p.setStyle(Paint.Style.FILL);

            l labelInfo = series.getDataLabels();
            String name = buildLabel(fullTotal, Double.valueOf(slice.getValue()), labelInfo, slice.getLabel());

            // A slice with a null label still advances the angle below, so later labels stay
            // aligned with their wedges.
            if (name != null) {

                double angle = currentAngle + (double) sliceAngle / 2;
                // The radius is 3/8 of pieSize plus 5/6 of the passed offset, measured from the
                // centre of bounds.
                float x = (float) ((3.0 * (pieSize) / 8.0 + 5.0f * (float) explosionOffsetY / 6.0f) * Math.cos((Math.PI * angle) / 180.0));
                float y = (float) ((3.0 * (pieSize) / 8.0 + 5.0f * (float) explosionOffsetY / 6.0f) * Math.sin((Math.PI * angle) / 180.0));

                rLeft = rect.left + rect.width() / 2;
                rTop = rect.top + rect.height() / 2;

                rLeft += x;
                rTop += y;

                p.setTextSize(9f * getScale());
                setPaintColor(p, Color.BLACK);

                canvas.drawText(name, rLeft, rTop, p);
            }
            currentAngle += sliceAngle;

        }

        l labelInfo = series.getDataLabels();
        // The merged wedge's percentage compares the filtered total against fullTotal.
        String label = buildLabel(fullTotal, Double.valueOf(total), labelInfo, "Other");

        if (label != null) {
            // When every value is counted, the loop leaves currentAngle at 360 - sweepAngle/2, so
            // adding sweepAngle/2 lands on 360°, the merged wedge's centre. With a 90° sweep, 315
            // + 45 = 360.
            double angle = currentAngle + (double) (sweepAngle) / 2;
            float x = (float) ((3.0 * (pieSize) / 8.0 + 5.0f * (float) explosionOffsetY / 6.0f) * Math.cos((Math.PI * angle) / 180.0));
            float y = (float) ((3.0 * (pieSize) / 8.0 + 5.0f * (float) explosionOffsetY / 6.0f) * Math.sin((Math.PI * angle) / 180.0));

            // rect equals bounds here whether or not the loop ran.
            rLeft = rect.left + rect.width() / 2;
            rTop = rect.top + rect.height() / 2;

            rLeft += x;
            rTop += y;

            p.setTextSize(9f * getScale());
            setPaintColor(p, Color.BLACK);

            canvas.drawText(label, rLeft, rTop, p);
        }

        p.setShader(null);

    }

    /**
     * Draws two lines from the edges of the merged wedge on the primary pie to the top and bottom
     * of the second pie's box.
     */
    private void drawLeaderLines(Canvas canvas, RectF bounds, RectF labelBounds, Paint p, ArrayList<ChartSlice> slices, double pieDiameter,
            int explosionPercent, double explosionOffsetX, double explosionOffsetY) {
        ArrayList<ChartSlice> processedSlices = filterSlices(slices);
        p.setAntiAlias(true);
        p.setStrokeWidth(1.25f);
        setPaintColor(p, Color.BLACK);

        double total = 0;
        for (ChartSlice slice : processedSlices) {
            if (slice != null) {
                total += slice.getValue();
            }
        }

        double fullTotal = 0;
        for (ChartSlice slice : slices) {
            if (slice != null) {
                fullTotal += slice.getValue();
            }
        }
        double labelDelta = 360.0 / fullTotal;
        double sweepAngle = labelDelta * total;
        float error = 0;

        double sweepAngleRad = (Math.PI * (sweepAngle)) / 180.0;
        // The wedge spans -sweep/2 to +sweep/2. With a 90° sweep the edges are at -45°, above the
        // centre because canvas y grows downward, and at 45°.
        double startAngle = (-sweepAngle / 2);
        double startAngleRad = (Math.PI * startAngle) / 180.0;

        float fromX = 0, endX = 0;
        float fromY = 0, endY = 0;
        // When the values sum to exactly 1, the start points are the top and bottom of bounds at
        // its horizontal centre instead of the wedge edges.
        if (fullTotal == 1) {
            fromX = getChartSettings().i() + (float) bounds.width() / 2;
            fromY = getChartSettings().j() + (float) getChartSettings().l() / 2 - (float) bounds.height() / 2;

            endX = getChartSettings().i() + (float) bounds.width() / 2;
            endY = getChartSettings().j() + (float) getChartSettings().l() / 2 + (float) bounds.height() / 2;
        } else {
            // Edge points lie on the circle inscribed in bounds, measured from i() and the
            // vertical centre rather than bounds.left, matching the non-exploded box placed at
            // i().
            fromX = getChartSettings().i() + (float) bounds.width() / 2 + (float) ((bounds.width() / 2) * Math.cos(startAngleRad));
            endX = getChartSettings().i() + (float) bounds.width() / 2
                    + (float) ((error + bounds.width() / 2) * Math.cos(startAngleRad + sweepAngleRad));
            fromY = getChartSettings().j() + (float) getChartSettings().l() / 2 + (float) ((bounds.height() / 2) * Math.sin(startAngleRad));
            endY = getChartSettings().j() + (float) getChartSettings().l() / 2
                    + (float) ((error + bounds.height() / 2) * Math.sin(startAngleRad + sweepAngleRad));
        }

        float toX1 = 0;
        // The lines end at the top and bottom of labelBounds, at getLeaderStartX.
        float toY1 = getChartSettings().j() + (float) getChartSettings().l() / 2 - (float) labelBounds.height() / 2;
        toX1 = getLeaderStartX();
        float toY2 = getChartSettings().j() + (float) getChartSettings().l() / 2 + (float) labelBounds.height() / 2;

        float midVertical = Math.min(getChartSettings().k(), getChartSettings().l()) / 2;

        // With explosion the primary box was centred at i() + minDimension/2, so the x starts move
        // by that shift plus explosionOffsetX, the merged wedge's push along 0°. The y ends spread
        // by the second pie's own offset.
        if (explosionPercent != 0) {
            fromX += midVertical - (float) pieDiameter / 2 + (float) explosionOffsetX;
            endX = (float) midVertical + getChartSettings().i() - (float) pieDiameter / 2 + bounds.width() / 2
                    + (float) (explosionOffsetX + (error + bounds.width() / 2) * Math.cos(sweepAngleRad + startAngleRad));
            toY1 -= (float) explosionOffsetY;
            toY2 += (float) explosionOffsetY;
        }

        canvas.drawLine(fromX, fromY, toX1, toY1, p);
        canvas.drawLine(endX, endY, toX1, toY2, p);

    }

    /**
     * Fills the primary pie. The merged wedge comes first, coloured by
     * getBaseColor(slices.size()+1, first series), then each remaining slice follows clockwise
     * after it.
     */
    private void drawPie(Canvas canvas, RectF bounds, Paint p, ArrayList<ChartSlice> slices, double explosionPercent,
            double explosionOffsetX) {
        double currentAngle = 0;
        double total = 0;
        ArrayList<ChartSlice> processedSlices = filterSlices(slices);

        for (ChartSlice slice : processedSlices) {
            if (slice != null) {
                total += slice.getValue();
            }
        }

        double fullTotal = 0;
        for (ChartSlice slice : slices) {
            if (slice != null) {
                fullTotal += slice.getValue();
            }
        }

        double labelDelta = 360.0 / fullTotal;

        double sweepAngle = labelDelta * total;

        // The merged wedge is centred on 0°: a fullTotal of 100 with a moved total of 25 gives a
        // 90° wedge from -45° to 45°.
        currentAngle = -sweepAngle / 2;
        int other = -1;
        if (chartGroup.a() != null && chartGroup.a().size() > 0) {
            other = getBaseColor(slices.size() + 1, (v) chartGroup.a().get(0));
        }

        setPaintColor(p, other);
        p.setStyle(Paint.Style.FILL);

        RectF rect = new RectF(bounds);
        if (explosionPercent != 0) {
            // Explosion pushes the merged wedge straight right, since cos 0 is 1 and sin 0 is 0.
            rect.offset((float) ((explosionOffsetX) * Math.cos(0)), (float) ((explosionOffsetX) * Math.sin(0)));
        }

        canvas.drawArc(rect, (float) currentAngle, (float) sweepAngle, true, p);

        currentAngle += sweepAngle;
        ArrayList<ChartSlice> remainingSlices = new ArrayList<ChartSlice>(slices);
        remainingSlices.removeAll(processedSlices);
        for (ChartSlice slice : remainingSlices) {
            rect = new RectF(bounds);
            sweepAngle = labelDelta * slice.getValue();
            setPaintColor(p, slice.getColor());
            p.setStyle(Paint.Style.FILL);

            // Each remaining wedge is moved by explosionOffsetX along its own mid-angle, so wedges
            // separate outward from the centre.
            if (explosionPercent != 0) {
                double angle = currentAngle + (double) sweepAngle / 2;
                rect.offset((float) (explosionOffsetX * Math.cos(((double) 2 * Math.PI * angle) / 360)),
                        (float) ((explosionOffsetX) * Math.sin(((double) 2 * Math.PI * angle) / 360)));

            }

            canvas.drawArc(rect, (float) currentAngle, (float) sweepAngle, true, p);

            currentAngle += sweepAngle;
        }

        p.setShader(null);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn when the group has no series, and only the first series is used.
        if (chartGroup.a() != null && chartGroup.a().size() != 0) {

            v series = (v) chartGroup.a().get(0);
            ArrayList<ChartSlice> slices = new ArrayList<ChartSlice>();
            int seriesCount = getSeriesCount();

            Map values = series.a();
            Map labels = series.b();

            // Points with no value are skipped, and a missing or empty label becomes the 1-based
            // index. Math.abs makes negative values draw by their size.
            for (int i = 0; i < seriesCount; i++) {
                String label;
                if (values.get(i) == null) {
                    continue;
                }

                if (!(labels != null && labels.get(i) != null && !((String) labels.get(i)).equals(""))) {
                    label = Integer.toString(i + 1);
                } else {
                    label = (String) labels.get(i);
                }

                int color = getPointColor(i, series, false);

                slices.add(new ChartSlice(Math.abs(((Double) values.get(i)).doubleValue()), color, label, (byte) 0));
            }
            // One Paint is shared by all passes, each setting the colour and style it needs.
            // Labels come last so text sits above the wedges.
            Paint p = new Paint();
            drawPie(canvas, innerBounds, p, slices, explosionPercent, pieOffsetX);
            drawSlices(canvas, labelBounds, p, slices, explosionPercent, secondaryOffset);

            drawLeaderLines(canvas, innerBounds, labelBounds, p, slices, pieDiameter, explosionPercent, pieOffsetX, secondaryOffset);
            drawSliceLabels(canvas, p, slices, series);
            // Primary labels get pieOffsetX as their extra radius, while second-pie labels get
            // secondaryOffset through getSegmentRect.
            drawOutsideLabels(canvas, innerBounds, p, slices, series, pieOffsetX, pieSize);

        }
    }

    /**
     * Fills the second pie with only the moved slices, sharing the full 360° among them from 0°.
     * The caller passes secondaryOffset as the outward push.
     */
    protected void drawSlices(Canvas canvas, RectF bounds, Paint p, ArrayList<ChartSlice> slices, double explosionPercent,
            double explosionOffsetX) {

        double currentAngle = 0;
        double total = 0;
        ArrayList<ChartSlice> processedSlices = filterSlices(slices);

        for (ChartSlice slice : processedSlices) {
            if (slice != null) {
                total += slice.getValue();
            }
        }

        // Moved values 10 and 30 give 9° per unit, so the wedges are 90° and 270°.
        double labelDelta = 360.0 / total;
        for (ChartSlice slice : processedSlices) {
            // Skips the placeholder nulls filterSlices may leave.
            if (slice == null) {
                continue;
            }
            RectF rect = new RectF(bounds);
            double sweepAngle = labelDelta * slice.getValue();
            setPaintColor(p, slice.getColor());
            p.setStyle(Paint.Style.FILL);

            if (explosionPercent != 0) {
                double angle = currentAngle + (double) sweepAngle / 2;
                rect.offset((float) (explosionOffsetX * Math.cos(((double) 2 * Math.PI * angle) / 360)),
                        (float) ((explosionOffsetX) * Math.sin(((double) 2 * Math.PI * angle) / 360)));

            }

            canvas.drawArc(rect, (float) currentAngle, (float) sweepAngle, true, p);

            currentAngle += sweepAngle;

        }

        p.setShader(null);

    }
}
