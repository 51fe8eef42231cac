/*
 * Runnable that calls i() then f() on the host's workbook when host and workbook are non-null and
 * the workbook is an org.apache.poi.xssf.usermodel.s. An OutOfMemoryError triggers
 * SheetTaskMonitor's onFallback. onPrepareFinished runs from finally on every path, including when
 * nothing was done or another exception escapes.
 */
package com.qo.android.quicksheet;

final class SheetPrepareTask implements Runnable {
    private SheetTaskRunner sheetHolder;

    private SheetPrepareTask(SheetTaskRunner sheetHolder) {
        this.sheetHolder = sheetHolder;
    }

    SheetPrepareTask(SheetTaskRunner sheetHolder, byte unused) {
        this(sheetHolder);
    }

    protected void prepareSheet() {
        if (sheetHolder.host != null && sheetHolder.host.workbook != null) {
            if (sheetHolder.host.workbook instanceof org.apache.poi.xssf.usermodel.s) {
                org.apache.poi.xssf.usermodel.s wb = (org.apache.poi.xssf.usermodel.s) sheetHolder.host.workbook;
                wb.i();
                wb.f();
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                prepareSheet();
            } catch (OutOfMemoryError e) {
                SheetTaskMonitor.callbacks.onFallback();
            }
        } finally {
            SheetTaskMonitor.callbacks.onPrepareFinished();
        }
    }
}
