/*
 * Runs once a sheet is drawn: signals completion on the activity, queues message 18 carrying the
 * sheet index on the activity handler with a 200 ms delay, and logs a test-point line with the
 * sheet's name.
 */
package com.qo.android.quicksheet;

import android.os.Message;

import com.qo.logger.Log2;

final class SheetDrawnReporter implements Runnable {
    private Quicksheet quicksheet;
    private int sheetIndex;

    SheetDrawnReporter(Quicksheet quicksheet, int sheetIndex) {
        this.quicksheet = quicksheet;
        this.sheetIndex = sheetIndex;
    }

    @Override
    public void run() {
        quicksheet.onComplete();
        Message msg = new Message();
        msg.arg1 = sheetIndex;
        msg.what = 18;
        quicksheet.handler.sendMessageDelayed(msg, 200);

        Log2.verbose("TESTPOINT: SHEET_IS_DROWN [sheet_name:"
                + quicksheet.workbookManager.getWorkbook().a(sheetIndex) + "]");
    }
}
