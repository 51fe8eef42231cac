/*
 * Chart factory that ChartFactoryProxy picks when the sheet is not in xlsx mode; every hook it
 * overrides returns null or does nothing, including changeChartType and onChartModified.
 */
package com.qo.android.quicksheet.chart.factory;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.v;

final class NullChartFactory extends ChartFactoryBase {

    @Override
    protected g createChartByType(int type, org.apache.poi.ss.util.a position) {
        return null;
    }

    @Override
    protected g finalizeChart(g chart) {
        return null;
        
    }

    @Override
    public g changeChartType(g chart, int newType) {
        return null;
    }

    @Override
    protected v createPoint(g chart, org.apache.poi.ss.util.b range, int index, int col) {
        return null;
    }

    @Override
    protected void applySeriesName(String name, v data, org.apache.poi.ss.util.b range, int col) {
        
    }

    @Override
    public void onChartModified(g chart) {
    }
    
}
