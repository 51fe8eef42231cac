package com.qo.android.quicksheet.chart;

import java.util.List;

import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.chart.g;

/**
 * <code>ChartRangeListener</code> identifies a listener that implements an interface that
 * accepts range updates for a chart.
 */
public interface ChartRangeListener
{
    /**
     * Updates the range list specified for a chart.
     *
     * @param chart the chart for which the ranges are to be updated.
     * @param ranges the list of ranges that make the chart.
     */
    void onRangesChanged(g chart, List<b> ranges);
}
