// Replacement of the fork's .xlsx chart factory: makes a chart the app built out of elements into a chart of the
// model, whose series, title, axes and legend are read from its tree.
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** The chart built for the sheet, with its model read from its tree. */
    public org.apache.poi.ssf.chart.g a(org.apache.poi.ssf.chart.g chart, XPOISheet sheet) {
        ((XPOIChart) chart).readModel();
        return chart;
    }
}
