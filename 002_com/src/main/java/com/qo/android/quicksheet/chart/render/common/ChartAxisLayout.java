/*
 * Computes, once in the constructor, the pixel geometry and axis text for drawing a chart model:
 * the plot rectangle, category tick positions and labels, value-axis ticks and labels, an optional
 * axis for a secondary chart, and the legend box. The constructor derives the plot bounds first
 * and stores them through setLayoutParams, then builds labels, then ticks, then the grid origin.
 * Each later step reads fields written by an earlier one (originX, span, spacing, firstTextWidth,
 * secondaryTicks), so that order must be kept. Renderers then read the results only through the
 * getters.
 */
package com.qo.android.quicksheet.chart.render.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import com.qo.android.quicksheet.chart.ChartAdapter;
import com.qo.android.quicksheet.utils.TextMeasurer;
import org.apache.poi.ssf.chart.m;
import org.apache.poi.ssf.chart.n;
import org.apache.poi.ssf.chart.p;
import org.apache.poi.ssf.chart.u;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.ssf.chart.y;

/**
 * Common chart axis layout, holding most of the common layout operations.
 */
public final class ChartAxisLayout
{
    /**
     * Shared by every instance; buildLabels and the percent-stacked label check both measure at
     * size 8, and those widths are scaled by resolution before they are compared with pixel
     * distances.
     */
    private static TextMeasurer textMeasurer = new TextMeasurer();

    /**
     * Source of all layout; read only during construction and by the public query methods.
     */
    private final org.apache.poi.ssf.chart.g chartModel;

    /**
     * Value labels for the secondary chart's axis; set only when the chart is not date-based and
     * both a secondary chart and its value axis exist, otherwise left null.
     */
    private String[] tertiaryLabels;

    /**
     * X positions of category ticks, starting at originX and spaced by tickStep.
     */
    private float[] tickPositions;

    /**
     * Y positions of value ticks, running from the plot bottom (originY + spacing) upward.
     */
    private float[] secondaryTicks;

    /**
     * Plot width as stored by setLayoutParams; divided among category ticks.
     */
    private float span;

    /**
     * In the non-date case this holds the value-axis labels; in the date-based case it holds the
     * default labels, so the two label roles swap.
     */
    private String[] secondaryLabels;

    /**
     * Left plot bound pushed further left by 10% of the plot width.
     */
    private float leftEdge;

    /**
     * May be replaced in computeTickPositions by a thinned subset when the labels do not fit.
     */
    private String[] categoryLabels;

    private float[] tertiaryTicks;

    /**
     * Left x of the plot area, from setLayoutParams.
     */
    private float originX;

    private float topEdge;

    private float rightMargin;

    private float bottomEdge;

    /**
     * Top y of the plot area, from setLayoutParams.
     */
    private float originY;

    /**
     * Plot height as stored by setLayoutParams; divided among value ticks.
     */
    private float spacing;

    /**
     * Y of the value-axis zero line, set by layoutGrid; defaults to the plot bottom.
     */
    private float origin;

    /**
     * resolution times the adapter's start value, minus one.
     */
    private float width;
    
    protected float height;

    /**
     * 1.681529 times resolution; getLabelOffset and getLabelGap both return it.
     */
    private float labelOffset;

    /**
     * 10% of the plot height passed to layoutGrid.
     */
    private float tickGap;

    /**
     * Legend box left edge: end of the plot plus 10% of the width remaining to its right.
     */
    private float plotLeft;

    private float centerOffset;

    /**
     * Legend box width: 80% of the width remaining right of the plot.
     */
    private float plotExtent;

    /**
     * Legend box height; set only when the model has a legend.
     */
    private float axisSize;

    /**
     * Distance between category ticks, never less than firstTextWidth times resolution.
     */
    private float tickStep;

    /**
     * Distance between value ticks; computeTertiaryTicks overwrites the primary value when a
     * secondary chart exists.
     */
    private float tickSpacing;

    /**
     * Set only for chart types u and f, from the auto-computed category-axis range; otherwise
     * stays 0.
     */
    private float axisMin;

    private float axisMax;

    /**
     * Receives the final minimum, not a step, of the primary value axis as written back by
     * computeAxisLabels.
     */
    private float firstStep;

    /**
     * Receives the final maximum of the primary value axis as written back by computeAxisLabels.
     */
    private float secondStep;

    /**
     * Widest category label width plus one, in measurer units at size 8; set by buildLabels and
     * read by computeTickPositions.
     */
    private float firstTextWidth;

    private float resolution;

    /**
     * Runs the whole layout; the steps depend on fields set by the steps before them, so they must
     * not be reordered.
     */
    public ChartAxisLayout(org.apache.poi.ssf.chart.g chartModel, float resolution)
    {
        this.chartModel = chartModel;
        ChartAdapter adapter = new ChartAdapter(chartModel);
        this.width = resolution * adapter.getStart() - 1;
        this.height = resolution * adapter.getEnd() - 1;
        this.resolution = resolution;
        float w = width;
        float h = height;
        // The plot area supplies its bounds as fractions of the chart width and height, multiplied
        // out on the next lines.
        org.apache.poi.ssf.chart.s pa = chartModel.getPlotArea();
        float l = w * pa.a();
        float t = h * pa.b();
        float r = w * pa.c();
        float b = h * pa.d();
        // Defaults when the plot area does not define the bounds
        l = (l != 0) ? l : 0.087128f * w;
        // A fraction of exactly zero counts as unset and takes the default; for example, with h =
        // 400 the default top is 0.072423 × 400 ≈ 29 pixels.
        t = (t != 0) ? t : 0.072423f * h;
        r = (r != 0) ? r : 0.734653f * w;
        b = (b != 0) ? b : 0.816156f * h;
        // Ensure that there is enough space for the labels.
        if (h - b < 22.5f * resolution)
        {
            // b acts as the plot height from here on: it is added to t below and passed as the
            // height to setLayoutParams. For example, with h = 300 and resolution 2, any b above
            // 255 is cut to 255, leaving 45 pixels for labels.
            b = h - 22.5f * resolution;
        }
        // isStackedBars is true when the b() axis has major gridlines; the plot then moves down
        // and shrinks by 17.4% of its height, e.g. b = 200 gives d ≈ 34.8, so t grows by 34.8 and
        // b becomes 165.2.
        if (isStackedBars())
        {
            float d = b * 0.17412935f;
            t += d;
            b -= d;
        }
        // Takes a further 12.4% off the height when the b() axis flag reported by isReversed is
        // set.
        if (isReversed() == true)
        {
            b = b - (b * 0.12437811f);
        }
        // Keep at least 10% of the height free below the plot area.
        if (t + b + (h * 0.1f) > h)
        {
            // Clamps the height so at least 10% of the chart height stays free below the plot;
            // e.g. h = 400 and t = 40 cap b at 320.
            b = h - t - (h * 0.1f);
        }
        // When the value axis flag is set, the plot shifts right and narrows by 7.6% of r.
        if (hasTitleOffset())
        {
            float d = r * 0.07643312f;
            l += d;
            r -= d;
        }
        // Without edge layout r is taken as the plot width itself; with it, r is the right edge
        // and the width is r - l.
        float plotWidth = r;
        if (chartModel.hasEdgeLayout())
        {
            plotWidth = r - l;
        }
        // Layout parameters
        setLayoutParams(l, t, plotWidth, b);
        m pb = chartModel.getLegend();
        float m = originX;
        float pl = span;
        // Right end of the plot; with edge layout the left offset is added a second time.
        float end = m + pl;
        if (chartModel.hasEdgeLayout())
        {
            end = end + originX;
        }
        // With a legend, its height is the legend's d() fraction of h, or 30% when that is zero,
        // centred vertically; e.g. h = 400 gives axisSize 120 and centerOffset 140.
        if (pb != null)
        {
            axisSize = h * pb.d();
            axisSize = (axisSize != 0) ? axisSize : h * 0.30f;
            centerOffset = (h - axisSize) / 2.0f;
        }
        // E.g. width 600 and end 450 give plotLeft 465 and plotExtent 120.
        plotLeft = end + (0.1f * (width - end));
        plotExtent = 0.80f * (width - end);
        // Set up the labels
        if (isDateBased())
        {
            // Date-based charts keep their default labels on the vertical axis and put the
            // value-axis labels on the category axis.
            secondaryLabels = computeDefaultLabels();
            categoryLabels = computeLabelsFor(chartModel.getValueAxis() != null ? chartModel.getValueAxis().getScaling() : null);
        }
        else
        {
            this.categoryLabels = computeDefaultLabels();
            org.apache.poi.ssf.chart.c pbc = chartModel.getValueAxis();
            if (pbc != null)
            {
                this.secondaryLabels = computeLabelsFor(pbc.getScaling());
            }
            if (this.chartModel.getSecondaryChart() != null && this.chartModel.getSecondaryValueAxis() != null)
            {
                y exterAxis = this.chartModel.getSecondaryValueAxis().getScaling();
                // Zero entries mean "compute automatically"; nonzero values from the secondary
                // axis scaling are used as the min, max and step.
                float[] minMaxNTickGap = new float[] { 0, 0, 0 };
                if (exterAxis != null)
                {
                    minMaxNTickGap[0] = (float) exterAxis.a();
                    minMaxNTickGap[1] = (float) exterAxis.b();
                    minMaxNTickGap[2] = (float) exterAxis.c();
                }
                // Percentage ticks force the auto maximum to 100 in computeAxisLabels, but only
                // for a stacked, percent-stacked secondary chart.
                boolean isPercentageTicks = this.chartModel.getSecondaryChart() instanceof p
                        && ((p) this.chartModel.getSecondaryChart()).isStacked()
                        && ((p) this.chartModel.getSecondaryChart()).isPercentStacked();
                this.tertiaryLabels = computeAxisLabels((float) findMinOfChart(this.chartModel.getSecondaryChart()), (float) findMaxOfChart(this.chartModel.getSecondaryChart()),
                        minMaxNTickGap, isPercentageTicks);
            }
        }
        // Needs categoryLabels, firstTextWidth (set by buildLabels), originX and span, all set
        // above.
        this.tickPositions = computeTickPositions();
        // Must run before layoutGrid, which divides by the number of these ticks.
        this.secondaryTicks = computeSecondaryTicks();
        if (this.chartModel.getSecondaryChart() != null)
        {
            // Also overwrites tickSpacing with the tertiary spacing.
            this.tertiaryTicks = computeTertiaryTicks();
        }
        // Bounding box
        leftEdge = l - (plotWidth * 0.1f);
        // The remaining bounds copy the adjusted top and height, and 10% of the plot width as the
        // right margin.
        topEdge = t;
        rightMargin = plotWidth * 0.1f;
        bottomEdge = b;
        // Grid
        layoutGrid(t, b);
        // Fixed label offset that scales only with resolution, not with chart size.
        float xTextWidth = 1.681529f * resolution;
        labelOffset = xTextWidth;
    }

    /**
     * Removes null entries in place and returns the same collection; callers pass map.values(),
     * whose removals go through to the backing series map where that map allows it.
     */
    private Collection removeNulls(Collection collection)
    {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext())
        {
            if (iterator.next() == null)
            {
                iterator.remove();
            }
        }
        return collection;
    }

    /**
     * Places the zero line at the first "0" or "0%" label, counting up from the bottom; e.g.
     * labels -10, -5, 0, 5, 10 over spacing 200 give dy = 50 and origin = t + b - 100. Date-based
     * charts keep origin at the bottom.
     */
    private void layoutGrid(float t, float b)
    {
        origin = t + b;
        if (secondaryTicks != null && secondaryLabels != null && !isDateBased())
        {
            float dy = spacing / (secondaryTicks.length - 1);
            for (int k = 0; k < secondaryLabels.length; k++)
            {
                if ("0".equals(secondaryLabels[k]) || "0%".equals(secondaryLabels[k]))
                {
                    origin = t + b - (dy * k);
                    break;
                }
            }
        }
        tickGap = b * 0.10f;
    }

    /**
     * Picks an axis range and step, then formats one label per step. minMaxNTickGap is in/out:
     * nonzero entries fix min, max or step, and on return it holds the final values. Returns null
     * when both data bounds are zero.
     */
    private String[] computeAxisLabels(float minValue, float maxValue, float[] minMaxNTickGap, boolean isNinety)
    {
        if (!(maxValue != 0 || minValue != 0))
        {
            return null;
        }
        String units = null;
        // The percent unit follows this layout's own model, not the chart whose values are
        // labelled.
        if (chartModel instanceof p && ((p) chartModel).isPercentStacked())
        {
            units = "%";
        }
        else
        {
            units = "";
        }
        float min = 0, max = 0, step = 0;
        if (minMaxNTickGap != null && minMaxNTickGap.length == 3)
        {
            min = minMaxNTickGap[0];
            max = minMaxNTickGap[1];
            step = minMaxNTickGap[2];
        }
        // Simple algorithm -> expand a bit and then use step size based on
        // magnitude
        if (maxValue > 0 && minValue >= 0)
        {
            // All data non-negative: if the data range is under one sixth of the max, the axis
            // starts half a range below the min, else at 0. E.g. 90..100 gives min 85 and max 100
            // + 0.05 × 15 = 100.75, or exactly 100 with percentage ticks.
            min = min != 0 ? min : ((maxValue - minValue) < (0.16667 * maxValue) ? (minValue - ((maxValue - minValue) / 2)) : 0);
            max = max != 0 ? max : (!isNinety ? (float) (maxValue + (.05 * (maxValue - min))) : 100);
        }
        else if (maxValue > 0 && minValue < 0)
        {
            // Mixed signs pad both ends by 5% of the span; e.g. -20..80 gives min -25 and max 80 +
            // 0.05 × 105 = 85.25.
            min = min != 0 ? min : (float) (minValue - (.05 * (maxValue - minValue)));
            max = max != 0 ? max : (float) (maxValue + (.05 * (maxValue - min)));
        }
        else
        {
            // Non-positive data mirrors the positive case: the max is 0 unless the range is small
            // next to |minValue|, then the min is padded 5% below.
            max = max != 0 ? max : ((maxValue - minValue) < (0.16667 * Math.abs(minValue)) ? (maxValue + ((maxValue - minValue) / 2)) : 0);
            min = min != 0 ? min : (float) (minValue - (.05 * (max - minValue)));
        }
        // A zero-width range is widened by 20% away from zero, or to 0..1.2 when both are zero.
        if (max == min)
        {
            if (max > 0)
            {
                min = 0;
                max = max * 1.2f;
            }
            else if (max < 0)
            {
                min = min * 1.2f;
                max = 0;
            }
            else
            {
                min = 0;
                max = 1.2f;
            }
        }
        // Define a step size
        if (step == 0)
        {
            // The step starts as the power of ten at or below the range; the cast truncates toward
            // zero, so ranges below 1 step one power lower.
            int unit = 0;
            unit = (int) java.lang.Math.log10((max - min));
            unit = java.lang.Math.log10((max - min)) < 0 ? --unit : unit;
            step = (float) java.lang.Math.pow(10, unit);
            // Refines the step so the range holds about 5 to 10 steps; e.g. range 110.25 gives
            // step 100, ratio 1.1 ≤ 2, so step 20.
            if ((max - min) / step <= 1)
            {
                step = step / 10.0f;
            }
            else if ((max - min) / step <= 2)
            {
                step = step / 5.0f;
            }
            else if ((max - min) / step <= 5)
            {
                step = step / 2.0f;
            }
        }
        // Keep the axis label intervals even with regards to the minimum values
        float maxFloor = step * (int) (max / step);
        max = (max > maxFloor) ? maxFloor + step : max;
        max = (max < maxFloor) ? maxFloor : max;
        float minFloor = step * (int) (min / step);
        min = (min > minFloor) ? minFloor : min;
        min = (min < minFloor) ? minFloor - step : min;
        if (chartModel instanceof p && ((p) chartModel).isPercentStacked())
        {
            // round the axis max, min to multiples of ten.
            max = 10 * java.lang.Math.round(maxValue / 10.0f);
            min = (float) (10.0 * java.lang.Math.floor(minValue / 10.0f));
            // setting initial step size as 10.0f.
            step = 10.0f;
            if (isDateBased())
            {
                // On date-based charts the labels run along span; the step goes from 10 to 20,
                // then to 50, while the gap per label is narrower than the widest label. E.g.
                // 0..100 over span 300 first gives 11 labels at 30 pixels apart.
                float labelTextWidth = textMeasurer.measureTextWidth(max + "%", 8.0f);
                // check if the space available for the label to display is not enough then double the step size[step=20].
                int maxlabel = 1 + Math.round((max - min) / step);
                float diff = span / (maxlabel - 1);
                if (diff < (labelTextWidth * resolution))
                {
                    step = 20.0f;
                }
                // here checking again if the step size is not enough then increase it by 2.5 times.
                maxlabel = 1 + Math.round((max - min) / step);
                diff = span / (maxlabel - 1);
                if (diff < (labelTextWidth * resolution))
                {
                    step = (float) (step * 2.5);
                }
            }
        }
        // Generate the values along with string representations
        int numlabel = 1 + Math.round((max - min) / step);
        numlabel = (numlabel < 0) ? 0 : numlabel;
        String[] labels = new String[numlabel];
        for (int k = 0; k < labels.length; k++)
        {
            float value = min + (k * step);
            // Values whose hundredfold is a whole multiple of 100 print without decimals, e.g.
            // "20" rather than "20.0"; others keep the float text, e.g. "0.5".
            boolean isIntegral = (100 * value) % 100 == 0;
            String strValue = null;
            if (isIntegral)
            {
                strValue = ((int) value) + units;
            }
            else
            {
                strValue = value + units;
            }
            labels[k] = strValue;
        }
        if (minMaxNTickGap != null && minMaxNTickGap.length == 3)
        {
            minMaxNTickGap[0] = min;
            minMaxNTickGap[1] = max;
            minMaxNTickGap[2] = step;
        }
        return labels;
    }

    /**
     * The scaling e supplies optional fixed min, max and step; the labels always span this
     * layout's own chart data. Afterwards firstStep and secondStep hold the final axis min and
     * max.
     */
    private String[] computeLabelsFor(y e)
    {
        String[] labels;
        float[] minMaxNTickGap = new float[] { 0, 0, 0 };
        if (e != null)
        {
            minMaxNTickGap[0] = (float) e.a();
            minMaxNTickGap[1] = (float) e.b();
            minMaxNTickGap[2] = (float) e.c();
        }
        boolean isPercentageTicks = chartModel instanceof p && ((p) chartModel).isStacked() && ((p) chartModel).isPercentStacked();
        labels = computeAxisLabels((float) findMinOfChart(this.chartModel), (float) findMaxOfChart(this.chartModel), minMaxNTickGap, isPercentageTicks);
        firstStep = minMaxNTickGap[0];
        secondStep = minMaxNTickGap[1];
        return labels;
    }

    private float[] computeTickPositions()
    {
        // With no category labels the result is a single tick at 0.
        if (chartModel == null || categoryLabels == null)
        {
            return new float[1];
        }
        int countCategory = 0;
        // Types a, u and f and date-based charts put a tick on each label; other types get one
        // extra slot, so labels sit between ticks.
        if (((chartModel instanceof org.apache.poi.ssf.chart.a) || (chartModel instanceof u)
                || (chartModel instanceof org.apache.poi.ssf.chart.f) || isDateBased()))
        {
            countCategory = categoryLabels.length;
        }
        else
        {
            countCategory = 1 + categoryLabels.length;
        }
        int columnSize = countCategory;
        // The tick step divides span by one less than the count, or by one for a single category.
        // Types other than those listed get one extra slot, so labels sit between ticks.
        this.tickStep = span / (countCategory > 1 ? countCategory - 1 : 1);
        float offset = this.tickStep;
        // When labels are too wide for the tick gap, the gap becomes one label width and an evenly
        // spread subset is kept. E.g. span 400, resolution 1, width 50 and 20 labels give 8
        // columns, skip 2.5, picking indices 1, 3, 6, 8, 11, 13, 16, 18.
        if (this.tickStep < (firstTextWidth * resolution))
        {
            this.tickStep = firstTextWidth * resolution;
            offset = this.tickStep;
            // Too many labels to fit: keep an evenly spread subset
            columnSize = Math.round(((span / resolution) / firstTextWidth));
            String format[] = new String[columnSize];
            float skip = ((float) categoryLabels.length) / format.length;
            float j = skip / 2.0f;
            for (int x = 0; x < format.length; x++)
            {
                // If the index runs past the last label, the remaining entries stay null.
                if (j < categoryLabels.length)
                {
                    format[x] = categoryLabels[(int) j];
                    j += skip;
                }
            }
            categoryLabels = format;
        }
        float[] positions = new float[columnSize];
        for (int k = 0; k < positions.length; k++)
        {
            positions[k] = originX + (offset * k);
        }
        return positions;
    }

    private String[] computeDefaultLabels()
    {
        String[] labels = null;
        // Types u and f get a numeric category axis built from the first series' label text; if no
        // text parses, the min/max search results cross and the range falls back to 0..category
        // count.
        if (chartModel instanceof u || chartModel instanceof org.apache.poi.ssf.chart.f)
        {
            float minOfChart = (float) findMinSeriesValue();
            float maxOfChart = (float) findMaxSeriesValue();
            if (minOfChart > maxOfChart)
            {
                minOfChart = 0;
                maxOfChart = maxCategoryCount();
            }
            float[] minMaxNTickGap = new float[] { 0, 0, 0 };
            labels = computeAxisLabels(minOfChart, maxOfChart, minMaxNTickGap, false);
            axisMin = minMaxNTickGap[0];
            axisMax = minMaxNTickGap[1];
        }
        else
        {
            // Other types use the label map text, or 1..n when no series has labels.
            labels = this.buildLabels(findLabelMap(), maxCategoryCount());
        }
        return labels;
    }

    private float[] computeSecondaryTicks()
    {
        int length = 0;
        if (secondaryLabels != null)
        {
            // Date-based charts get one more tick than labels.
            length = isDateBased() ? 1 + secondaryLabels.length : secondaryLabels.length;
        }
        float[] ticks = new float[length];
        // E.g. 5 ticks over spacing 200 gives tickSpacing 50 and ticks at 200, 150, 100, 50 and 0
        // below originY.
        tickSpacing = spacing / (length - 1);
        for (int k = 0; k < ticks.length; k++)
        {
            ticks[k] = originY + spacing - (tickSpacing * k);
        }
        return ticks;
    }

    /**
     * Same layout as computeSecondaryTicks for the secondary chart's labels, sharing the
     * tickSpacing field.
     */
    private float[] computeTertiaryTicks()
    {
        int length = 0;
        if (tertiaryLabels != null)
        {
            length = isDateBased() ? 1 + tertiaryLabels.length : tertiaryLabels.length;
        }
        float[] ticks = new float[length];
        tickSpacing = spacing / (length - 1);
        for (int k = 0; k < ticks.length; k++)
        {
            ticks[k] = originY + spacing - (tickSpacing * k);
        }
        return ticks;
    }

    /**
     * Scans only the first series' label map, parsing each text as a double and skipping text that
     * does not parse; returns Double.MAX_VALUE when nothing parses.
     */
    public double findMinSeriesValue()
    {
        double result = Double.MAX_VALUE;
        ArrayList list = chartModel.a();
        if (list != null && list.size() > 0)
        {
            v series = (v) list.get(0);
            Map map = series.b();
            if (map != null)
            {
                for (String value : (Collection<String>) map.values())
                {
                    double temp = 0;
                    try
                    {
                        temp = Double.parseDouble(value);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                    result = temp < result ? temp : result;
                }
            }
        }
        return result;
    }

    /**
     * Looks up key index in every series' data map; the result starts at 0, so it is never
     * negative.
     */
    public double findMaxValueAt(int index)
    {
        double max = 0;
        ArrayList list = chartModel.a();
        for (v series : (ArrayList<v>) list)
        {
            Map<Integer, Double> seriesDataPoints = series.a();
            if (seriesDataPoints.size() > 0 && index >= 0 && index < seriesDataPoints.size())
            {
                Double value = seriesDataPoints.get(index);
                if (value != null)
                {
                    max = value > max ? value : max;
                }
            }
        }
        return max;
    }

    public double findMinOfChart(org.apache.poi.ssf.chart.g model)
    {
        double result = Double.MAX_VALUE;
        // Stacked charts take the lower bound of computeStackedRange, using cumulative sums when
        // the model is also an n or an a.
        if (model instanceof p && ((p) model).isStacked()) // stacked chart
        {
            result = computeStackedRange(model, ((p) model).isPercentStacked(), (model instanceof n || model instanceof org.apache.poi.ssf.chart.a) ? true
                    : false)[1];
            return result;
        }
        ArrayList list = model.a();
        Collection arrayList = null;
        for (v series : (ArrayList<v>) list)
        {
            Map map = series.a();
            if (map.size() > 0)
            {
                arrayList = removeNulls(map.values());
                Double minValue = 0.0;
                if (arrayList.size() > 0)
                {
                    // A series whose values are all null leaves minValue at 0.0, which then counts
                    // as a data value.
                    minValue = (Double) Collections.min(arrayList);
                }
                if (minValue != null)
                {
                    result = minValue < result ? minValue : result;
                }
            }
        }
        if (result < Double.MAX_VALUE)
        {
            return result;
        }
        // 0 when no series holds any data.
        return 0;
    }

    public float getWidth()
    {
        return width;
    }

    /**
     * Largest point count over the non-null series; 0 when there are none.
     */
    public int maxCategoryCount()
    {
        short maxCount = 0;
        for (v series : (ArrayList<v>) chartModel.a())
        {
            short count = 0;
            if (series != null)
            {
                count = series.getPointCount();
                maxCount = maxCount < count ? count : maxCount;
            }
        }
        return maxCount;
    }

    /**
     * Returns the first series label map whose size equals the largest label-map size, or null
     * when none matches.
     */
    public Map<Integer, String> findLabelMap()
    {
        if (chartModel != null)
        {
            ArrayList<v> list = chartModel.a();
            if (list != null)
            {
                for (v series : list)
                {
                    Map<Integer, String> seriesDataLabels = series.b();
                    if (seriesDataLabels != null)
                    {
                        if (seriesDataLabels.size() == countLabelEntries())
                        {
                            return seriesDataLabels;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Must run before the tick and label computations, which read these four fields.
     */
    public void setLayoutParams(float x, float y, float width, float height)
    {
        originX = x;
        originY = y;
        span = width;
        spacing = height;
    }

    public boolean isDateBased()
    {
        // True for a d model that is not also an i.
        if (chartModel instanceof org.apache.poi.ssf.chart.d && !(chartModel instanceof org.apache.poi.ssf.chart.i))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns { max, min }. Non-cumulative mode sums positives and negatives per category;
     * cumulative mode tracks the running total's extremes. E.g. one category with values 10, -5,
     * 20 gives running totals 10, 5, 25 and sums 30 / -5.
     */
    protected double[] computeStackedRange(org.apache.poi.ssf.chart.g model, boolean isPercentStacked, boolean isCumulative)
    {
        // Double.MIN_VALUE is the smallest positive double, so the max is never below it, and
        // zero-initialised arrays pull each category's extremes toward 0.
        double[] range = new double[] { Double.MIN_VALUE, Double.MAX_VALUE };
        int countCategoy = maxCategoryCount();
        double[] sumOfPositives = new double[countCategoy];
        double[] sumOfNegatives = new double[countCategoy];
        double[] maxCumulativeVals = new double[countCategoy];
        double[] minCumulativeVals = new double[countCategoy];
        ArrayList seriesList = model.a();
        for (int i = 0; i < countCategoy; i++)
        {
            double cumulative = 0;
            for (int j = 0; j < seriesList.size(); j++)
            {
                v series = (v) seriesList.get(j);
                Map dataPoints = series.a();
                // Data maps are keyed by category index i.
                if (dataPoints != null && i < dataPoints.size() && series.a().get(i) != null)
                {
                    double value = (Double) series.a().get(i);
                    cumulative += value;
                    if (j == 0)
                    {
                        // The first series seeds both extremes; if it has no value here, they
                        // start from 0.
                        minCumulativeVals[i] = maxCumulativeVals[i] = cumulative;
                    }
                    else
                    {
                        maxCumulativeVals[i] = maxCumulativeVals[i] < cumulative ? cumulative : maxCumulativeVals[i];
                        minCumulativeVals[i] = minCumulativeVals[i] > cumulative ? cumulative : minCumulativeVals[i];
                    }
                    if (value > 0)
                    {
                        sumOfPositives[i] = value + sumOfPositives[i];
                    }
                    if (value < 0)
                    {
                        sumOfNegatives[i] = value + sumOfNegatives[i];
                    }
                }
            }
            if (isPercentStacked)
            {
                // Adjust for negative values if necessary.
                double sum = sumOfPositives[i] - sumOfNegatives[i];
                if (!isCumulative)
                {
                    sumOfPositives[i] = 100 * sumOfPositives[i] / sum;
                    sumOfNegatives[i] = 100 * sumOfNegatives[i] / sum;
                }
                else
                {
                    // Cumulative shares are clamped so the max is not below 0 and the min is not
                    // above 0; e.g. running totals 25 and 5 over 35 give 71.4 and 0.
                    maxCumulativeVals[i] = 100 * maxCumulativeVals[i] / sum;
                    maxCumulativeVals[i] = maxCumulativeVals[i] < 0 ? 0 : maxCumulativeVals[i];
                    minCumulativeVals[i] = 100 * minCumulativeVals[i] / sum;
                    minCumulativeVals[i] = minCumulativeVals[i] > 0 ? 0 : minCumulativeVals[i];
                }
            }
        }
        for (int j = 0; j < countCategoy; j++)
        {
            if (isCumulative)
            {
                range[0] = maxCumulativeVals[j] > range[0] ? maxCumulativeVals[j] : range[0];
                range[1] = minCumulativeVals[j] < range[1] ? minCumulativeVals[j] : range[1];
            }
            else
            {
                range[0] = sumOfPositives[j] > range[0] ? sumOfPositives[j] : range[0];
                range[1] = sumOfNegatives[j] < range[1] ? sumOfNegatives[j] : range[1];
            }
        }
        return range;
    }

    public float[] getTickPositions()
    {
        return tickPositions;
    }

    public String[] getCategoryLabels()
    {
        return categoryLabels;
    }

    /**
     * Fills countLabel entries from labelMap, or uses "1", "2", … when no series has labels at
     * all, and records the widest measured width plus one in firstTextWidth.
     */
    protected String[] buildLabels(Map<Integer, String> labelMap, int countLabel)
    {
        String[] labels = new String[countLabel];
        for (int i = 0; i < countLabel; i++)
        {
            // A missing or null entry becomes an empty string, which keeps the slot.
            String labelText = hasNoLabels() ? Integer.toString(i + 1) : (labelMap != null && labelMap.get(i) != null) ? labelMap.get(i) : "";
            labels[i] = labelText;
            float labelTextWidth = textMeasurer.measureTextWidth(labelText, 8.0f);
            if (labelTextWidth > firstTextWidth)
            {
                firstTextWidth = labelTextWidth;
            }
        }
        firstTextWidth = firstTextWidth + 1;
        return labels;
    }

    /**
     * Mirrors findMinSeriesValue over the first series' label text; starts at Double.MIN_VALUE, so
     * it returns that tiny positive when nothing parses or every parsed value is below it.
     */
    public double findMaxSeriesValue()
    {
        double result = Double.MIN_VALUE;
        ArrayList<v> list = chartModel.a();
        if (list != null && list.size() > 0)
        {
            v series = list.get(0);
            Map map = series.b();
            if (map != null)
            {
                for (String value : (Collection<String>) map.values())
                {
                    double temp = 0;
                    try
                    {
                        temp = Double.parseDouble(value);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                    result = temp > result ? temp : result;
                }
            }
        }
        return result;
    }

    /**
     * Double.MAX_VALUE when no series has a value at index.
     */
    public double findMinValueAt(int index)
    {
        double min = Double.MAX_VALUE;
        ArrayList seriesList = chartModel.a();
        double value = 0;
        for (v series : (ArrayList<v>) seriesList)
        {
            Map dataPoints = series.a();
            if (dataPoints.size() > 0 && index >= 0 && index < dataPoints.size())
            {
                Double tmpVal = (Double) dataPoints.get(index);
                if (tmpVal != null)
                {
                    value = tmpVal;
                    min = value < min ? value : min;
                }
            }
        }
        return min;
    }

    public double findMaxOfChart(org.apache.poi.ssf.chart.g model)
    {
        // Starting at Double.MIN_VALUE means all-negative data yields that tiny positive rather
        // than a negative max.
        double result = Double.MIN_VALUE;
        if (model instanceof p) // stacked chart
        {
            if (((p) model).isStacked())
            {
                // Stacked charts take the upper bound of computeStackedRange, in cumulative mode
                // for n and a models.
                result = computeStackedRange(model, ((p) model).isPercentStacked(), (model instanceof n || model instanceof org.apache.poi.ssf.chart.a) ? true
                        : false)[0];
                return result;
            }
            else if ((((p) model).isStacked()) && (((p) model).isPercentStacked()))
            {
                result = 100;
                return result;
            }
        }
        ArrayList<v> list = model.a();
        Collection arrayList = null;
        for (v series : list)
        {
            Map dataPoints = series.a();
            if (dataPoints.size() > 0)
            {
                arrayList = removeNulls(dataPoints.values());
                Double maxValue = null;
                if (arrayList.size() > 0)
                {
                    maxValue = (Double) Collections.max(arrayList);
                }
                if (maxValue != null)
                {
                    result = maxValue > result ? maxValue : result;
                }
            }
        }
        return result;
    }

    public float getHeight()
    {
        return height;
    }

    /**
     * Largest label-map size over the series, at least 1, so findLabelMap never matches an empty
     * map.
     */
    public int countLabelEntries()
    {
        int maxCount = 0;
        for (v series : (ArrayList<v>) chartModel.a())
        {
            int count = 0;
            if (series != null)
            {
                Map<Integer, String> labelMap = series.b();
                if (labelMap != null)
                {
                    count = labelMap.size();
                    maxCount = maxCount < count ? count : maxCount;
                }
            }
        }
        if (maxCount == 0)
        {
            maxCount = 1;
        }
        return maxCount;
    }

    public boolean isPrimaryVisible()
    {
        // The b() axis d() flag decides; with no such axis the axis counts as visible.
        if (this.chartModel.b() != null)
        {
            return this.chartModel.b().d();
        }
        return true;
    }

    public float[] getSecondaryTicks()
    {
        return secondaryTicks;
    }

    public String[] getSecondaryLabels()
    {
        return secondaryLabels;
    }

    public float getLeftEdge()
    {
        return leftEdge;
    }

    public boolean isSecondaryVisible()
    {
        if (this.chartModel.getValueAxis() != null)
        {
            return this.chartModel.getValueAxis().d();
        }
        return true;
    }

    public float[] getTertiaryTicks()
    {
        return tertiaryTicks;
    }

    public String[] getTertiaryLabels()
    {
        return tertiaryLabels;
    }

    public float getTopEdge()
    {
        return topEdge;
    }

    public boolean isTertiaryVisible()
    {
        if (this.chartModel.getSecondaryValueAxis() != null)
        {
            return this.chartModel.getSecondaryValueAxis().d();
        }
        return true;
    }

    public float getRightMargin()
    {
        return rightMargin;
    }

    public boolean hasSeries()
    {
        if (this.chartModel.getLegend() != null)
        {
            return true;
        }
        return false;
    }

    public float getBottomEdge()
    {
        return bottomEdge;
    }

    /**
     * Reports the b() axis major-gridlines flag; the constructor uses it to shrink the plot.
     */
    public boolean isStackedBars()
    {
        if (this.chartModel.b() != null)
        {
            if (this.chartModel.b().hasMajorGridlines())
            {
                return true;
            }
        }
        return false;
    }

    public float getOrigin()
    {
        return origin;
    }

    public boolean isReversed()
    {
        if (this.chartModel.b() != null)
        {
            if (this.chartModel.b().b())
            {
                return true;
            }
        }
        return false;
    }

    public float getTickGap()
    {
        return tickGap;
    }

    public boolean hasTitleOffset()
    {
        if (this.chartModel.getValueAxis() != null)
        {
            if (this.chartModel.getValueAxis().b())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns originX; j, k and l below return originY, span and spacing.
     */
    public float i()
    {
        return originX;
    }

    /**
     * True when every series' label map is null or empty, or the model or its series list is null.
     */
    public boolean hasNoLabels()
    {
        if (chartModel != null)
        {
            ArrayList<v> list = chartModel.a();
            if (list != null)
            {
                for (v series : list)
                {
                    Map<Integer, String> seriesDataLabels = series.b();
                    if (seriesDataLabels != null && seriesDataLabels.size() > 0)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public float j()
    {
        return originY;
    }

    public float k()
    {
        return span;
    }

    public float l()
    {
        return spacing;
    }

    /** The names of the series, as the legend lists them. */
    public String[] getLegendLabels()
    {
        ArrayList<v> list = chartModel.a();
        String[] labels = new String[list.size()];
        for (int k = 0; k < labels.length; k++)
        {
            labels[k] = list.get(k).getName();
        }
        return labels;
    }

    public float getPlotLeft()
    {
        return plotLeft;
    }

    public float getCenterOffset()
    {
        return centerOffset;
    }

    public float getPlotExtent()
    {
        return plotExtent;
    }

    public float getAxisSize()
    {
        return axisSize;
    }

    public float getLabelOffset()
    {
        return labelOffset;
    }

    /**
     * Same value as getLabelOffset.
     */
    public float getLabelGap()
    {
        return labelOffset;
    }

    public float getTickStep()
    {
        return tickStep;
    }

    /**
     * Holds the tertiary spacing when a secondary chart exists, otherwise the primary spacing.
     */
    public float getTickSpacing()
    {
        return tickSpacing;
    }

    public float getAxisMax()
    {
        return axisMax;
    }

    public float getAxisMin()
    {
        return axisMin;
    }

    /**
     * Despite the name, the primary value axis maximum.
     */
    public float getSecondStep()
    {
        return secondStep;
    }

    /**
     * Despite the name, the primary value axis minimum.
     */
    public float getFirstStep()
    {
        return firstStep;
    }
}
