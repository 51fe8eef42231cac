package com.qo.android.quicksheet;

final class SheetSwitchRevertRunnable implements Runnable {
    private SheetSwitchRunnable switchTask;

    SheetSwitchRevertRunnable(SheetSwitchRunnable switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public void run() {
        // Switches back to the sheet that was active before.
        switchTask.quicksheet.sheetManager.switchSheet(switchTask.quicksheet.sheetManager
                .getPreviousSheetIndex());
        switchTask.quicksheet.gridController.onCopyPasteEnd();
    }
}
