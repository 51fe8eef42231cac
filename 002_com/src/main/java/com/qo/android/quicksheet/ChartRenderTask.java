package com.qo.android.quicksheet;

import com.qo.android.quicksheet.chart.QSChartPictureHolder.ChartState;

/**
 * Class that carries out an asynchronous chart redraw, and requests a redraw of the grid.
 */
final class ChartRenderTask implements Runnable {


  private int hash;

  private SheetDrawer drawer;

  private org.apache.poi.ssf.chart.g chart;

  ChartRenderTask(SheetDrawer drawer, int hash, org.apache.poi.ssf.chart.g chart) {
    this.drawer = drawer;
    this.hash = hash;
    this.chart = chart;
  }

  @Override
  public void run() {
    // Marks the chart in progress so draw passes do not queue another render while this one runs.
    drawer.chartPictures.setState(this.hash, ChartState.INPROGRESS);
    drawer.chartPictures.setPicture(this.hash, drawer.chartRenderer.renderPicture(this.chart));

    // Requests a redraw so the new picture is drawn on the next pass.
    drawer.sheet.refreshSheetView();
  }
}
