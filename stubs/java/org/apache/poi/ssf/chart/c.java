// Replacement of the fork's chart axis: its title, bounds and number format (xssf.usermodel.chart.XPOIChartAxis in
// .xlsx).
package org.apache.poi.ssf.chart;

public interface c {
    /** The axis title, null if it has none. */
    h a();

    /** Whether the axis has a title. */
    boolean b();

    /** The lower bound, null when the chart picks it. */
    Double getMinimum();

    /** The upper bound, null when the chart picks it. */
    Double getMaximum();

    /** The number format of the axis labels, null for the one of the cells. */
    String getNumberFormat();

    /** The bounds and the step between labels that the axis sets (0 where the chart picks them). */
    y getScaling();

    /** Whether the axis draws major gridlines across the plot area. */
    boolean hasMajorGridlines();

    /** Whether the axis stands at the left of the plot area. */
    boolean c();

    /** Whether the axis is shown. */
    boolean d();
}
