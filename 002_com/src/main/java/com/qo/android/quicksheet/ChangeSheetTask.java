/*
 * Runnable that carries a sheet index and, when run, hands the editor and that index to the static
 * Quicksheet.switchSheet.
 */
package com.qo.android.quicksheet;

/**
 * Starts the switch to another sheet, from the handler's queue.
 */
final class ChangeSheetTask implements Runnable {
    private final Quicksheet quicksheet;
    private final int sheetIndex;

    ChangeSheetTask(Quicksheet quicksheet, int sheetIndex) {
        this.quicksheet = quicksheet;
        this.sheetIndex = sheetIndex;
    }

    @Override
    public void run() {
        Quicksheet.switchSheet(quicksheet, sheetIndex);
    }
}
