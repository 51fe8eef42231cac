/*
 * Unchecked exception whose message and getChartType both carry the requested type number, so
 * callers are not forced to catch it.
 */
package com.qo.android.quicksheet.chart.factory;

/**
 * Thrown when a chart of a type the factory cannot build is asked for; it carries that type.
 */
public final class ChartNotSupportedException extends RuntimeException {

    private final int chartType;

    public ChartNotSupportedException(int chartType) {
        super("Chart type not supported: " + chartType);
        this.chartType = chartType;
    }

    public int getChartType() {
        return chartType;
    }
}
