// Replacement of the fork's chart (format-neutral): its type code, series, title, axes and legend, and where it sits
// on the sheet.
package org.apache.poi.ssf.chart;

import java.util.ArrayList;

import realpoi.org.apache.poi.ss.usermodel.ClientAnchor;

public abstract class g extends org.apache.poi.ssf.h {
    protected int type;
    private boolean registered;
    protected final ArrayList<v> series = new ArrayList<v>();
    protected c categoryAxis;
    protected final ArrayList<c> valueAxes = new ArrayList<c>();
    protected m legend;

    protected g(ClientAnchor anchor, org.apache.poi.ssf.p workbook) {
        super(anchor, workbook);
    }

    public ArrayList<v> a() {
        return series;
    }

    public void a(v item) {
        series.add(item);
    }

    /**
     * The chart type: 1-3 columns, 4-19 3-D columns (8-19 as cylinders, cones, pyramids), 21-23 bars, 24-35 3-D bars,
     * 36-41 lines, 42 3-D line, 43 and 45 pies, 44 and 46 pie and bar of pie, 47 and 48 3-D pies, 49-51 areas,
     * 52-54 3-D areas, 55-59 scatter, 60 and 61 doughnuts. Within a group: clustered, stacked, 100% stacked.
     */
    public int c() {
        return type;
    }

    public void g(int type) {
        this.type = type;
    }

    /** The chart title, null if it has none. */
    public abstract h getTitle();

    /** Sets the chart title; an empty one removes it. */
    public abstract void a(String title);

    /** Whether the chart is registered with ssf.s, which writes it into its workbook. */
    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /** The category axis (the x axis of a scatter chart), null for pies and doughnuts. */
    public c b() {
        return categoryAxis;
    }

    /** The value axis, null for pies and doughnuts. */
    public c getValueAxis() {
        return valueAxes.isEmpty() ? null : valueAxes.get(valueAxes.size() - 1);
    }

    /** The other value axis (of the series on a secondary chart type), null if the chart has one. */
    public c getSecondaryValueAxis() {
        return valueAxes.size() > 1 ? valueAxes.get(0) : null;
    }

    /** The chart of a second chart type in the same plot area; null, as the model reads the first type only. */
    public g getSecondaryChart() {
        return null;
    }

    /** The fill of the chart area; automatic when it has none of its own. */
    public abstract b getChartAreaFill();

    /** The frame line of the chart area; automatic when it has none of its own. */
    public abstract o getChartAreaLine();

    /** The fill of the plot area; automatic when it has none of its own. */
    public abstract b getPlotAreaFill();

    /** Where the plot area sits in the chart. */
    public abstract s getPlotArea();

    /** Whether the plot area's layout gives its right and bottom edges rather than its width and height. */
    public abstract boolean hasEdgeLayout();

    /** The width of the chart on the sheet, in pixels. */
    public abstract int d_();

    /** The height of the chart on the sheet, in pixels. */
    public abstract int getHeight();

    /** The legend, null if the chart has none. */
    public m getLegend() {
        return legend;
    }

    private boolean deleted;
    private boolean hidden;

    /** Takes these series out of the chart (their cells were removed). */
    public void a(ArrayList<v> removed) {
        series.removeAll(removed);
        changed();
    }

    /** Deletes the chart from its sheet: it stays listed, for an undo, but is neither drawn nor touched. */
    public void delete() {
        deleted = true;
        changed();
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** Whether the chart's frame is hidden on the sheet. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The size the sheet last drew the chart at, in pixels at zoom 1; 0 before it is drawn. */
    protected int drawnWidth;
    protected int drawnHeight;

    public void setDrawnWidth(int width) {
        drawnWidth = width;
    }

    public void setDrawnHeight(int height) {
        drawnHeight = height;
    }

    /** The chart is only drawn: nobody hears of its changes. */
    public void a(com.qo.android.utils.NoOpChartListener listener) {
    }
}
