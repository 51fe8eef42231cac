/*
 * Forwards a chart type chosen in the selection dialog to the action's applyChartType, together
 * with the chart given at construction.
 */
package com.qo.android.quicksheet.actions;

import unnamed.Chart;

import com.qo.android.quicksheet.chart.dialog.ChartSelectionListener;

final class ChartTypeSelectionListener implements ChartSelectionListener {

    private ChartUiAction action;
    /**
     * Fixed at construction; every selection applies its type to this same chart.
     */
    private Chart chart;

    ChartTypeSelectionListener(ChartUiAction action, Chart chart) {
	this.action = action;
	this.chart = chart;
    }

    @Override
    public void onChartSelected(int type) {
	action.applyChartType(chart, type);
    }
}
