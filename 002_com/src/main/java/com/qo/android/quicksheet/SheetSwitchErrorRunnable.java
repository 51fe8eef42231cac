/*
 * Restores a usable UI after an out-of-memory failure while switching sheets. It resets the sheet
 * view, title and grid, redraws, and re-enables actions that the switch had left off.
 */
package com.qo.android.quicksheet;

final class SheetSwitchErrorRunnable implements Runnable {
    private SheetSwitchRunnable switchTask;

    SheetSwitchErrorRunnable(SheetSwitchRunnable switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public void run() {
        switchTask.quicksheet.resetSheetView();
        switchTask.quicksheet.updateTitleAndStatus();
        switchTask.quicksheet.gridController.resetView();
        switchTask.quicksheet.gridController.refreshScrollLayout();
        switchTask.quicksheet.gridController.requestRedraw();
        // Without this the tracker would stay disabled and sheet-bar input would be ignored.
        switchTask.quicksheet.actionStateTracker.setEnabled(true);
    }
}
