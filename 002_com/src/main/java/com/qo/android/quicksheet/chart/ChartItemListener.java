/*
 * Callback invoked with the one chart that was modified.
 */
package com.qo.android.quicksheet.chart;

public interface ChartItemListener {
  void onChartModified(org.apache.poi.ssf.chart.g chart);
}
