/*
 * Refreshes the sheet for a ColumnsTextFormatAction: with freeze-pane updates paused it drops
 * cached cells for the given column span, repaints, selects the action's range in mode 4 and marks
 * the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnsWidthRunnable implements Runnable {
  private ColumnsTextFormatAction action;

  /**
   * startIndex and endIndex bound the columns passed to removeCellsInColumns.
   */
  private int startIndex;

  private int endIndex;

  ColumnsWidthRunnable(ColumnsTextFormatAction action, int startIndex,
                       int endIndex) {
    this.action = action;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  @Override
  public void run() {
    action.actionsFactory.getSheetController().getFreezePaneController().disableUpdates();
    // The columns' cached cells are dropped before the repaint and the reselection, all inside one batch.
    action.actionsFactory.getSelection().removeCellsInColumns(this.startIndex, this.endIndex);
    action.actionsFactory.getSheetView().refreshSheetView();
    // Mode 4 and the reselection are applied here without checking the sheet state.
    action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(4);
    action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
    action.actionsFactory.getSheetController().getFreezePaneController().enableUpdates();
    action.done = true;
  }
}
