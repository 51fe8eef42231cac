package com.qo.android.quicksheet;

final class SheetRefreshRunnable implements Runnable {
    private Quicksheet quicksheet;

    SheetRefreshRunnable(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        // Returns to the first sheet and restores the selected cell on it.
        quicksheet.sheetManager.selectSheet(0);
        quicksheet.sheetManager.restoreSelection(quicksheet.sheetManager.getSelectedRow(),
                quicksheet.sheetManager.getSelectedColumn());
        quicksheet.gridController.onCopyPasteEnd();
    }

}
