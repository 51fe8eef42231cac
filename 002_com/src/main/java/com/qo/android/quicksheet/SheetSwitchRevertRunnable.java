package com.qo.android.quicksheet;

final class SheetSwitchRevertRunnable implements Runnable {
    private SheetSwitchRunnable switchTask;

    SheetSwitchRevertRunnable(SheetSwitchRunnable switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public void run() {
        // Switches the model to its active sheet again, now on the UI thread.
        switchTask.quicksheet.workbookManager.switchSheet(switchTask.quicksheet.workbookManager
                .getActiveSheet());
        switchTask.quicksheet.gridController.onCopyPasteEnd();
    }
}
