// Replacement of the fork's chart registry: a chart registered here is listed among its sheet's charts, and saving
// the workbook writes it.
package org.apache.poi.ssf;

import org.apache.poi.xssf.usermodel.XPOIChart;

public class s {
    private static final s INSTANCE = new s();

    public static s a() {
        return INSTANCE;
    }

    /** Lists the chart among its sheet's charts; it is written into the workbook when that is saved. */
    public void a(XPOIChart chart) {
        chart.getSheet().addChart(chart);
        chart.setRegistered(true);
    }

    /** Takes the chart off its sheet's list. */
    public void b(org.apache.poi.ssf.chart.g chart) {
        ((XPOIChart) chart).getSheet().removeChart(chart);
        chart.setRegistered(false);
    }
}
