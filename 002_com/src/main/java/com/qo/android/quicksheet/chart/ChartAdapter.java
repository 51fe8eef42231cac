/*
 * Exposes two values of a wrapped g: getStart returns its d_() and getEnd its getHeight().
 */
package com.qo.android.quicksheet.chart;

/**
 * Wrapper for org.apache.poi.ssf.chart.g.
 */
public final class ChartAdapter {

  private final org.apache.poi.ssf.chart.g chart;

  public ChartAdapter(org.apache.poi.ssf.chart.g chart) {
    this.chart = chart;
  }

  public int getStart() {
    return chart.d_();
  }

  public int getEnd() {
    return chart.getHeight();
  }
}
