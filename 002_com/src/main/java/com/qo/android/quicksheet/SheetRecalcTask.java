/*
 * Runnable that calls g() then k() on the host's workbook when host and workbook are non-null and
 * the workbook is an org.apache.poi.xssf.usermodel.s. An OutOfMemoryError becomes
 * onRecalcFallback, and onRecalcFinished always runs from finally.
 */
package com.qo.android.quicksheet;

public final class SheetRecalcTask implements Runnable {
    private SheetTaskRunner sheetHolder;

    public SheetRecalcTask(SheetTaskRunner sheetHolder) {
        this.sheetHolder = sheetHolder;
    }

    protected void recalculateSheet() {
        if (sheetHolder.host != null && sheetHolder.host.workbook != null) {
            if (sheetHolder.host.workbook instanceof org.apache.poi.xssf.usermodel.s) {
                org.apache.poi.xssf.usermodel.s wb = (org.apache.poi.xssf.usermodel.s) sheetHolder.host.workbook;
                wb.g();
                wb.k();
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                recalculateSheet();
            } catch (OutOfMemoryError e) {
                SheetTaskMonitor.callbacks.onRecalcFallback();
            }
        } finally {
            SheetTaskMonitor.callbacks.onRecalcFinished();
        }
    }
}
