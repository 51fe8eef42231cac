// Replacement of the fork's plot area geometry: where the plot area sits in the chart, as fractions of the chart's
// width and height (xssf.usermodel.chart.XPOIChartPlotArea in .xlsx); 0 where the chart lays it out.
package org.apache.poi.ssf.chart;

public interface s {
    /** Left edge. */
    float a();

    /** Top edge. */
    float b();

    /** Width. */
    float c();

    /** Height. */
    float d();
}
