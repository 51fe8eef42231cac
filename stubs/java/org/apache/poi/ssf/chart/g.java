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

    /** The legend, null if the chart has none. */
    public m getLegend() {
        return legend;
    }
}
