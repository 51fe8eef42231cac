// Replacement of the fork's .xlsx chart factory: makes a chart the app built out of elements into a chart of the
// model, whose series, title, axes and legend are read from its tree, and one of another type in place of a chart.
package org.apache.poi.xssf.usermodel.chart;

import java.util.ArrayList;

import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /**
     * The chart built for the sheet, as the kind its type code stands for, with its model read from its tree, whose
     * caches are first filled from the sheet's cells (the app builds the series' references, not their values).
     */
    public org.apache.poi.ssf.chart.g a(org.apache.poi.ssf.chart.g chart, XPOISheet sheet) {
        for (org.apache.poi.ssf.chart.v item : chart.a()) {
            ((XPOISeries) item).fillCaches(sheet);
        }
        return org.apache.poi.ssf.chart.x.asKind((XPOIChart) chart);
    }

    /**
     * A chart of the new type in place of the old one: it takes over the old chart's part, place and element tree
     * (whose chart type element the app renames for the type) and the series given. Null if the old chart is not an
     * .xlsx chart.
     */
    public org.apache.poi.ssf.chart.g a(int type, org.apache.poi.ssf.chart.g old, ArrayList<org.apache.poi.ssf.chart.v> series) {
        if (!(old instanceof XPOIChart)) {
            return null;
        }
        XPOIChart replaced = (XPOIChart) old;
        XPOIChart chart = org.apache.poi.ssf.chart.x.a(type, replaced.getSheet(), replaced.getChartTypeElement());
        chart = chart == null ? new XPOIChart(type, replaced.getSheet(), replaced.getChartTypeElement()) : chart;
        chart.a(replaced);
        for (org.apache.poi.ssf.chart.v item : series) {
            chart.a(new XPOISeries(chart, ((XPOISeries) item).getElement()));
        }
        chart.readModel();
        return chart;
    }
}
