// Replacement of the fork's chart or axis title: its text (xssf.usermodel.chart.XPOIChartTitle in .xlsx).
package org.apache.poi.ssf.chart;

public interface h {
    String a();

    /** The cells of the reference the text is taken from; none for a typed in text. */
    java.util.ArrayList<org.apache.poi.hssf.util.CellReference> getCells();
}
