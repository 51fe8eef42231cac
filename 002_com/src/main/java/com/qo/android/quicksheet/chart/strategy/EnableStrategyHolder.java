/*
 * Holds the shared enabling strategy that Enable3DChartsStrategy.getInstance returns, created on
 * first class load.
 */
package com.qo.android.quicksheet.chart.strategy;

public final class EnableStrategyHolder {
    public static final Enable3DChartsStrategy instance = new Enable3DChartsStrategy();
}
