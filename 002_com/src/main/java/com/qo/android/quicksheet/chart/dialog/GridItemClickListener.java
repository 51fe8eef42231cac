package com.qo.android.quicksheet.chart.dialog;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sits on each chart grid item; marks it as checked and notifies the listener when clicked.
 */
final class GridItemClickListener implements OnClickListener {

    private ChartGridItem chartItem;

    GridItemClickListener(ChartGridItem item) {
        chartItem = item;
    }

    @Override
    public void onClick(View v) {
        // Clears the check on every other grid item before the listener is told; with no listener
        // set, the selection is still shown.
        ChartDetailsControl.setCheckedItem(chartItem.getChartType());

        if (ChartDetailsControl.listener != null) {
            ChartDetailsControl.listener.onItemSelected(chartItem.getChartType());
        }

    }

}
