/*
 * Holds the shared disabling strategy that Disable3DChartsStrategy.getInstance returns, created on
 * first class load.
 */
package com.qo.android.quicksheet.chart.strategy;

public final class DisableStrategyHolder {
    public static final Disable3DChartsStrategy instance = new Disable3DChartsStrategy();
}
