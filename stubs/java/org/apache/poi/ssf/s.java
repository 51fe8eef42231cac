// Replacement of the fork's chart registry: it marks a chart as registered; the app lists the chart among its
// sheet's charts itself (ChartManager.addChart on insert, the changed type in the old one's place), and saving the
// workbook writes the listed charts.
package org.apache.poi.ssf;

import org.apache.poi.xssf.usermodel.XPOIChart;

public class s {
    private static final s INSTANCE = new s();

    public static s a() {
        return INSTANCE;
    }

    public void a(XPOIChart chart) {
        chart.setRegistered(true);
    }

    public void b(org.apache.poi.ssf.chart.g chart) {
        chart.setRegistered(false);
    }
}
