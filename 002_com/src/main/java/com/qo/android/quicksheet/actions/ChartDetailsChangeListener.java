/*
 * Handles a chart type picked in the details dialog by passing the button index to the details
 * controller, storing it in the action's selectedType and checking that item in
 * ChartDetailsControl.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.chart.dialog.ChartDetailsControl;
import com.qo.android.quicksheet.chart.dialog.OnChartTypeSelectedListener;

final class ChartDetailsChangeListener implements OnChartTypeSelectedListener {

    private ChartUiAction action;

    ChartDetailsChangeListener(ChartUiAction action) {
	this.action = action;
    }

    @Override
    public void onItemSelected(int whichButton) {
	// The same whichButton value goes to all three places, so controller, action and dialog agree
	// on the selected type.
	action.detailsController.setSelectedType(whichButton);

	// remember the selected type
	action.selectedType = whichButton;

	ChartDetailsControl.setCheckedItem(whichButton);
    }
}
