package com.qo.android.quicksheet.chart;

import java.util.Set;

import org.apache.poi.ssf.chart.g;

/**
 * <code>ChartSelectionListener</code> is a <i>Listener</i> for changes in chart selection.
 */
public interface ChartSelectionListener
{
    /**
     * Notifies a listener of the set of charts that have ranges on the sheet specified.
     *
     * @param charts the set of charts with ranges on the sheet.
     * @param index the index of the sheet.
     * @param name the name passed along with the change.
     */
    void onChartSelectionChanged(Set<g> charts, int index, String name);
}
