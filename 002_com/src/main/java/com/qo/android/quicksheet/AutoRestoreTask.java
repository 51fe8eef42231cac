/*
 * Runnable that, when run, asks the held Quicksheet to restore the kept edits if it finds that
 * needed; it holds nothing else.
 */
package com.qo.android.quicksheet;

/**
 * Offers to restore the edits kept from the last session, once the grid runs.
 */
final class AutoRestoreTask implements Runnable {
    private final Quicksheet quicksheet;

    AutoRestoreTask(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        quicksheet.autoRestoreIfNeeded();
    }
}
