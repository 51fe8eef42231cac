/*
 * Draws a rectangular chart onto an Android Canvas in layers and computes each value's share of
 * the absolute total at its index. drawSeries fills the chart swatch and plot background. In
 * series mode it then adds the grid, axis labels and axis titles, and in either mode the legend.
 * Finally it clips to the plot rectangle and calls drawContent, which does nothing in this class.
 * When the chart has a secondary chart, that chart gets its own renderer from
 * ChartRendererFactory, which draws its content into the same plot rectangle.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import com.qo.android.quicksheet.chart.render.ChartRendererFactory;
import com.qo.android.quicksheet.chart.render.PieChartRenderer;
import com.qo.android.quicksheet.chart.render.StackedBarRenderer;

import org.apache.poi.ssf.chart.v;
import org.apache.poi.xssf.usermodel.XPOIChart;

/**
 * the base rectangular series renderer.
 */
public class ChartSeriesRenderer extends ChartRenderer {

    private final LabelRenderer dataLabelRenderer;

    private final LegendRenderer legendRenderer;

    private final SwatchRenderer gridRenderer = new SwatchRenderer(this);

    private final PlotAreaRenderer plotAreaRenderer = new PlotAreaRenderer(this);

    private final TitleRenderer titleRenderer;

    /**
     * Not final, so a change reaches only renderers built afterwards: the constructor copies
     * DEFAULT_STEP * scale into padding once, e.g. 4 * 1.5 = 6.
     */
    public static int DEFAULT_STEP = 4;

    /** How far pies and doughnuts keep inside the plot area: DEFAULT_STEP units at the renderer's scale. */
    protected final float padding;

    /**
     * Per-index sums of absolute values, filled on the first percentOfTotal call and reused by
     * every later call.
     */
    private double absoluteSums[];

    /**
     * The swatch and plot-area renderers come from field initializers, which Java runs after super
     * returns and before this body; every child renderer takes this renderer as its parent.
     */
    public ChartSeriesRenderer(org.apache.poi.ssf.chart.g pChartType, float scale) {
        super(new ChartAxisLayout(pChartType, scale), pChartType, scale);
        dataLabelRenderer = new LabelRenderer(this);
        legendRenderer = new LegendRenderer(this);
        titleRenderer = new TitleRenderer(this);
        padding = DEFAULT_STEP * scale;
    }

    /**
     * Returns pItem's value at pIdx as a signed percentage of absoluteSums[pIdx]. A null value
     * counts as 0, and a zero value or a zero total gives 0. Example: values 2, -3 and null at one
     * index total 5, so the item holding -3 gets -60.
     */
    public double percentOfTotal(ArrayList<v> pSeries, v pItem, int pIdx) {
        if (absoluteSums == null) {
            int numSeries = getSeriesCount();
            // One slot more than the series count. An item with no value at an index adds
            // nothing.
            int length = 1 + numSeries;

            // Summing absolute values keeps negative entries from cancelling positive ones in the
            // total.
            absoluteSums = new double[length];

            for (int i = 0; i < length; i++) {
                absoluteSums[i] = 0;
                ArrayList<v> series = chartType.a();
                for (v item : series) {
                    Double value = (Double) item.a().get(i);

                    if (value == null) {
                        value = 0d;
                    }

                    absoluteSums[i] += Math.abs(value);
                }
            }
        }
        Double value = (Double) pItem.a().get(pIdx);

        if (value == null) {
            value = 0d;
        }
        double sum = absoluteSums[pIdx];
        double ret = 0;

        if (sum != 0 && value != 0) {
            ret = 100.0d * value / sum;
        }

        return ret;
    }

    @Override
    protected void initPaints(float scale) {
        // no-op
    }

    /**
     * drawSeries calls this after clipping and after all decorations, and it is the only method
     * called on a secondary chart's renderer, so subclasses draw their plot content here.
     */
    public void drawContent(Canvas canvas) {

    }

    /**
     * Callers used isSeriesMode=true to get gridlines drawn in the background
     */
    public void drawSeries(Canvas canvas, boolean isSeriesMode) {
        // draw the background rect of the chart
        gridRenderer.drawSwatch(chartType, canvas);
        plotAreaRenderer.drawSeriesBackground(chartType, canvas);

        if (isSeriesMode) {
            // draw the background grid lines
            plotAreaRenderer.drawGrid(chartType.getPlotArea(), canvas);

            // True for charts of type d that are not also of type i; it decides which axis title
            // is drawn rotated and is passed to every label call.
            boolean isTransposed = ((chartType instanceof org.apache.poi.ssf.chart.d) && !(chartType instanceof org.apache.poi.ssf.chart.i));

            if (chartSettings.isPrimaryVisible()) {
                chartType.a();
                dataLabelRenderer.drawWrappedLabels(canvas, isTransposed);
            }

            // Without a secondary chart one left-side label set is drawn; with one, the primary
            // and secondary value axes each get labels under separate visibility flags.
            if (chartType.getSecondaryChart() == null) {
                if (chartSettings.isSecondaryVisible()) {
                    chartType.b();
                    dataLabelRenderer.drawLeftLabels(canvas, isTransposed);
                }
            } else {

                // default: draw axis labels
                if (chartSettings.isSecondaryVisible()) {
                    dataLabelRenderer.drawAxisLabels(chartType.getValueAxis(), canvas, isTransposed, true);

                }
                if (chartSettings.isTertiaryVisible()) {
                    dataLabelRenderer.drawAxisLabels(chartType.getSecondaryValueAxis(), canvas, isTransposed, false);
                }
            }

            // Reversed means "draw on left"
            if (chartSettings.isReversed()) {
                if (isTransposed)
                    titleRenderer.drawRotatedTitle(chartType.b(), canvas);
                else
                    titleRenderer.drawTitleAt(chartType.b(), canvas, chartSettings.getHeight());
            }

            // has title offset really means "draw opposite"
            if (chartSettings.hasTitleOffset()) {
                if (isTransposed)
                    titleRenderer.drawTitleAt(chartType.getValueAxis(), canvas, chartSettings.getHeight());
                else
                    titleRenderer.drawRotatedTitle(chartType.getValueAxis(), canvas);
            }
        }

        if (chartSettings.hasSeries()) {
            legendRenderer.drawSeries(chartType, canvas);
        }

        if (chartSettings.isStackedBars()) { //Only for Stacked bars we have to draw this rotated text
            titleRenderer.drawRotatedTitle(chartType.b(), canvas);
        }

        int originX = (int) chartSettings.i();
        int originY = (int) chartSettings.j();
        int width = (int) chartSettings.k();
        int height = (int) chartSettings.l();

        // restoreToCount undoes the clip only after both this chart's content and any secondary
        // chart's content are drawn.
        int saveCount = canvas.save();
        // Pie and stacked-bar content is drawn without the plot-rectangle clip.
        if (!(this instanceof PieChartRenderer) && !(this instanceof StackedBarRenderer)) {
            canvas.clipRect(new Rect(originX, originY, originX + width, originY + height));
        }
        drawContent(canvas);

        if (chartType.getSecondaryChart() != null) {
            org.apache.poi.ssf.chart.g type = null;
            if (chartType instanceof XPOIChart) {
                ((XPOIChart) chartType).b();
                type = org.apache.poi.xssf.usermodel.chart.b.a().a(chartType.getSecondaryChart(), ((XPOIChart) chartType).getSheet());
                if (type != null) {
                    ((XPOIChart) type).a((XPOIChart) chartType);
                }
            } else {
                ((org.apache.poi.hssf.usermodel.h) chartType).a();
                // A chart with a secondary chart that is not an XPOIChart is cast to
                // org.apache.poi.hssf.usermodel.h, so any other type throws ClassCastException
                // here.
                type = org.apache.poi.hssf.usermodel.chart.i.a().a(chartType.a(), chartType.a());
                if (type != null) {
                    ((org.apache.poi.hssf.usermodel.h) type).a((org.apache.poi.hssf.usermodel.h) chartType);
                }
            }
            if (type != null) {

                ChartSeriesRenderer secondaryRenderer = ChartRendererFactory.createRenderer(type, scale);
                if (secondaryRenderer != null) {
                    // The secondary renderer takes this chart's plot rectangle and series count
                    // and draws only its content, with no background, legend or axes of its own.
                    secondaryRenderer.getChartSettings().setLayoutParams(getChartSettings().i(),
                            getChartSettings().j(), getChartSettings().k(), getChartSettings().l());
                    secondaryRenderer.setSeriesCount(getSeriesCount());
                    secondaryRenderer.drawContent(canvas);
                }
            }
        }
        canvas.restoreToCount(saveCount);

    }
}
