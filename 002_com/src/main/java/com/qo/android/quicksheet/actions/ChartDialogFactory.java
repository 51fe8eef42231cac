package com.qo.android.quicksheet.actions;

import android.content.Context;

import unnamed.Chart;
import unnamed.ChartController;
import unnamed.ChartControllerFactory;

/**
 * The factory object that creates and returns the chart controller classes.
 */
final class ChartDialogFactory implements ChartControllerFactory {

    private ChartUiAction action;

    ChartDialogFactory(ChartUiAction action) {
	this.action = action;
    }

    public ChartController createController(Context ctx, Chart chart) {
	// Creation is passed to the action, which builds a controller for the given chart.
	return action.createChartController(ctx, chart);
    }
}
