package com.qo.android.quicksheet.chart.dialog;

/**
 * Listener for the chart type selection.
 */
public interface OnChartTypeSelectedListener {

    /**
     * @param chartType The chart type which was selected.
     */
    void onItemSelected(int chartType);
}
