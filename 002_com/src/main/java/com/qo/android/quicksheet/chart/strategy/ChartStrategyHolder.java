/*
 * Holds one shared ChartStrategySelector, created when this class is first loaded.
 */
package com.qo.android.quicksheet.chart.strategy;

public final class ChartStrategyHolder {
    public static final ChartStrategySelector selector = new ChartStrategySelector();
}
