package com.qo.android.quicksheet.chart.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Passes the position of a clicked chart list item to the listener registered
 * in {@link ChartTitlesControl}, after storing it as the selected index.
 */
final class ChartTypeClickListener implements OnItemClickListener {
    /**
     * Does nothing when no listener is registered, so the selected index is left unchanged in that
     * case too.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ChartTitlesControl.listener != null) {
            // The index is stored before the callback so that the listener already sees the new
            // selection if it reads it back.
            ChartTitlesControl.setSelectedIndex(position);
            ChartTitlesControl.listener.onChartSelected(position);
        }
    }
}
