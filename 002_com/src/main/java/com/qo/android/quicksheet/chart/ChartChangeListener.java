/*
 * Receives either a set of changed charts or one changed chart.
 */
package com.qo.android.quicksheet.chart;

import java.util.Set;

public interface ChartChangeListener {
  void onChartsChanged(Set<org.apache.poi.ssf.chart.g> changed);

  void onChartChanged(org.apache.poi.ssf.chart.g changed);
}
