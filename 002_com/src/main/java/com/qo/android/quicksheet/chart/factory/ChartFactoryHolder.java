/*
 * Holds the shared proxy, created when this class is first used.
 */
package com.qo.android.quicksheet.chart.factory;

/* package */final class ChartFactoryHolder {
    static final ChartFactoryProxy instance = new ChartFactoryProxy();
}
