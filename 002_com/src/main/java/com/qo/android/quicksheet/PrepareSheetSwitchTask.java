/*
 * Runnable that, when run, hands its editor to the static Quicksheet.resetChartStrategy; it keeps
 * no state besides the editor.
 */
package com.qo.android.quicksheet;

/**
 * Runs on the grid before another sheet is switched in: a chart of the old sheet can no longer be
 * selected, so the chart menu goes back to no chart.
 */
final class PrepareSheetSwitchTask implements Runnable {
    private final Quicksheet quicksheet;

    PrepareSheetSwitchTask(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        Quicksheet.resetChartStrategy(quicksheet);
    }
}
