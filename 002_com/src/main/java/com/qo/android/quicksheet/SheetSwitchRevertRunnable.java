package com.qo.android.quicksheet;

final class SheetSwitchRevertRunnable implements Runnable {
    private SheetSwitchRunnable switchTask;

    SheetSwitchRevertRunnable(SheetSwitchRunnable switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public void run() {
        // Switches back to the sheet that was active before.
        switchTask.quicksheet.workbookManager.switchSheet(switchTask.quicksheet.workbookManager
                .getPreviousSheetIndex());
        switchTask.quicksheet.gridController.onCopyPasteEnd();
    }
}
