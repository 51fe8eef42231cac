package com.qo.android.quicksheet.actions;

import android.content.Context;

import unnamed.Chart;
import unnamed.ChartController;
import unnamed.ChartControllerFactory;

/**
 * The factory object that creates and returns the chart controller classes.
 */
final class ChartDetailsFactory implements ChartControllerFactory {

    private ChartUiAction action;

    ChartDetailsFactory(ChartUiAction action) {
	this.action = action;
    }

    public ChartController createController(Context ctx, Chart chart) {
	// The chart argument is ignored. The details controller is built only from the context.
	return action.createDetailsController(ctx);
    }
}
