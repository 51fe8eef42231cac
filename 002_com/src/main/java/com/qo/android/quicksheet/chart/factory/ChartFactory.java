/*
 * Declares how a chart is built from a cell range and how its type is changed, with setters for
 * series count, sheet and style, plus chart-modified callbacks.
 */
package com.qo.android.quicksheet.chart.factory;

import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.chart.ChartItemListener;

import org.apache.poi.ssf.chart.g;

/**
 * Used for creating chart by choosed cell range
 * 
 */
public interface ChartFactory extends ChartItemListener {
    g createChart(int type, org.apache.poi.ss.util.b range);
    
    g changeChartType(g chart, int newType);
    
    void setSeriesCount(int count);
    
    void setSheet(SheetManager sheet);
    
    void setChartStyle(int style);
}
