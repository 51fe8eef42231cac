/*
 * Returns the model to sheet 0, re-applies the selected row and column as the active cell, and
 * ends any copy-paste state in the grid.
 */
package com.qo.android.quicksheet;

final class SheetRefreshRunnable implements Runnable {
    private Quicksheet quicksheet;

    SheetRefreshRunnable(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        quicksheet.workbookManager.switchSheet(0);
        quicksheet.workbookManager.setActiveCell(quicksheet.workbookManager.getSelectedRow(),
                quicksheet.workbookManager.getSelectedColumn());
        quicksheet.gridController.onCopyPasteEnd();
    }

}
