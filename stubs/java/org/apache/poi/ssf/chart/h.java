// Replacement of the fork's chart or axis title: its text (xssf.usermodel.chart.XPOIChartTitle in .xlsx).
package org.apache.poi.ssf.chart;

public interface h {
    String a();
}
