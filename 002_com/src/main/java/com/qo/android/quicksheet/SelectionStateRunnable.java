/*
 * Runnable that enables the fx label button when the range is a single cell or the workbook
 * manager is ready, disables it otherwise, and then calls setProgress(-1).
 */
package com.qo.android.quicksheet;

final class SelectionStateRunnable implements Runnable {

    private org.apache.poi.ss.util.b range;
    private Quicksheet sheet;

    SelectionStateRunnable(Quicksheet sheet, org.apache.poi.ss.util.b range) {
        this.sheet = sheet;
        this.range = range;
    }

    @Override
    public void run() {
        if (range.isSingleCell()) {
            sheet.fxLabelButton.setEnabled(true);
        } else if (sheet.workbookManager.isReady()) {
            sheet.fxLabelButton.setEnabled(true);
        } else {
            sheet.fxLabelButton.setEnabled(false);
        }
        // Runs in every case, after the button state is set.
        sheet.setProgress(-1);
    }

}
