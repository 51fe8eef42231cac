package com.qo.android.quicksheet;

import unnamed.MemoryReleaser;

/**
 * Hears how the sheet model's background tasks (those of {@link SheetTaskRunner}) end. A task that
 * ran out of memory falls back on giving memory back; the tasks' ends need nothing more.
 */
final class SheetTaskMonitor {

    static final SheetTaskMonitor callbacks = new SheetTaskMonitor();

    private SheetTaskMonitor() {
    }

    /** The workbook's preparation or layout ran out of memory. */
    void onFallback() {
        MemoryReleaser.instance.release();
    }

    /** The recalculation ran out of memory. */
    void onRecalcFallback() {
        MemoryReleaser.instance.release();
    }

    void onPrepareFinished() {
    }

    void onRefreshFinished() {
    }

    void onRecalcFinished() {
    }
}
