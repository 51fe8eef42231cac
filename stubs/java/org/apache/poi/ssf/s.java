// Replacement of the fork's chart registry: a chart registered here is written into its workbook and listed among
// its sheet's charts.
package org.apache.poi.ssf;

import org.apache.poi.xssf.usermodel.XPOIChart;

public class s {
    private static final s INSTANCE = new s();

    public static s a() {
        return INSTANCE;
    }

    public void a(XPOIChart chart) {
        chart.getSheet().addChart(chart);
    }
}
