/*
 * Finishes a ColumnsTextFormatAction on the sheet: with freeze-pane updates paused it reselects
 * the action's range, repaints, then marks the action done.
 */
package com.qo.android.quicksheet.actions;

final class ColumnsTextFormatRunnable implements Runnable {
  private ColumnsTextFormatAction action;

  ColumnsTextFormatRunnable(ColumnsTextFormatAction action) {
    this.action = action;
  }

  @Override
  public void run() {
    action.actionsFactory.getSheetController().getFreezePaneController().disableUpdates();
    // The range is reselected in mode 4 only when the sheet state is not already 4, which leaves
    // an existing selection in place.
    if(action.actionsFactory.getSheetView().getSheetModel().getSheetState() != 4) {
      action.actionsFactory.getSheetView().getSheetModel().setSelectionMode(4);
      action.actionsFactory.getSheetView().getSheetModel().updateSelection(new org.apache.poi.ss.util.b(action.range));
    }   
    action.actionsFactory.getSheetView().refreshSheetView();
    action.actionsFactory.getSheetController().refreshScrollLayout();
    action.actionsFactory.getSheetController().getFreezePaneController().enableUpdates();
    action.done = true;
  }
}
