package com.qo.android.quicksheet.chart.dialog;

/**
 * This interface allows other classes to listen on the position of the chart item
 * that was selected by the user
 */
public interface ChartSelectionListener {
    /**
     * Called when the user selects a chart item
     *
     * @param position position of the selected item
     */
    void onChartSelected(int position);
}
