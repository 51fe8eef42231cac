package com.qo.android.quicksheet.chart;

import java.util.Map;

import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.chart.g;

/**
 * <code>ChartRangeMapListener</code> is an interface for updating change in the chart ranges after updates.
 */
public interface ChartRangeMapListener
{
    /**
     * Updates the change in range list in the chart specified. Lists the state of ranges before and after the
     * change.
     *
     * @param chart the chart whose ranges have been modified.
     * @param ranges a <code>Map</code> of range objects before and after for all ranges that have undergone a
     * change.
     */
    void onRangeMapChanged(g chart, Map<b, b> ranges);
}
