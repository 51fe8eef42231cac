/*
 * Single receiver of the sheet model's task outcomes. Both out-of-memory fallbacks release memory
 * through the shared MemoryReleaser. A finished refresh posts ShowMenuThenCommitTask to the
 * registered editor's handler.
 */
package com.qo.android.quicksheet;

import unnamed.MemoryReleaser;

/**
 * Hears how the sheet model's background tasks (those of {@link SheetTaskRunner}) end. A task that
 * ran out of memory falls back on giving memory back. The refresh that follows an xlsx workbook's
 * first draw ends the load: the editor's load-completion step runs then (an xls workbook takes it
 * when the document-opened message arrives).
 */
final class SheetTaskMonitor {

    /**
     * The only instance; the private constructor allows no other.
     */
    static final SheetTaskMonitor callbacks = new SheetTaskMonitor();

    /** The editor whose load the refresh ends; set when the editor is created. */
    Quicksheet editor;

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

    /**
     * Finished preparations and recalculations need no action here.
     */
    void onPrepareFinished() {
    }

    void onRefreshFinished() {
        // With no editor registered, the refresh ends without queuing anything.
        if (editor != null) {
            editor.handler.post(new ShowMenuThenCommitTask(editor));
        }
    }

    void onRecalcFinished() {
    }
}
