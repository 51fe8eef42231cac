/*
 * Maps a chart type to one of two shared 3D strategies: the enabling one when b.a returns true for
 * the type, otherwise the disabling one.
 */
package com.qo.android.quicksheet.chart.strategy;

public final class ChartStrategySelector {
    public I3DChartsStrategy selectStrategy(int chartType) {
        return org.apache.poi.hssf.usermodel.chart.b.a(chartType) ? Enable3DChartsStrategy.getInstance()
                : Disable3DChartsStrategy.getInstance();
    }
}
