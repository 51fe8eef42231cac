/*
 * Runnable that, when run, has the held Quicksheet clear its formula hint; nothing happens until
 * the task runs.
 */
package com.qo.android.quicksheet;

/**
 * Hides the formula hint once another range is selected.
 */
final class ClearFormulaHintTask implements Runnable {
    private final Quicksheet quicksheet;

    ClearFormulaHintTask(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        quicksheet.clearFormulaHint();
    }
}
