/*
 * Runnable that calls h() on the host's workbook when host and workbook are non-null and the
 * workbook is an org.apache.poi.xssf.usermodel.s. An OutOfMemoryError becomes onFallback, and
 * onRefreshFinished always runs from finally, even if nothing was done or another exception
 * escapes.
 */
package com.qo.android.quicksheet;

public final class SheetRebuildTask implements Runnable {
    private SheetTaskRunner sheetHolder;

    public SheetRebuildTask(SheetTaskRunner sheetHolder) {
        this.sheetHolder = sheetHolder;
    }

    protected void rebuildLayout() {
        if (sheetHolder.host != null && sheetHolder.host.workbook != null) {
            if (sheetHolder.host.workbook instanceof org.apache.poi.xssf.usermodel.s) {
                org.apache.poi.xssf.usermodel.s wb = (org.apache.poi.xssf.usermodel.s) sheetHolder.host.workbook;
                wb.h();
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                rebuildLayout();
            } catch (OutOfMemoryError e) {
                SheetTaskMonitor.callbacks.onFallback();
            }
        } finally {
            SheetTaskMonitor.callbacks.onRefreshFinished();
        }
    }
}
