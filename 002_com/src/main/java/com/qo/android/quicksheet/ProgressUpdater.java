/*
 * Runnable that copies the tracker's progress to Quicksheet's progress bar, capping it at 9999;
 * for example, a progress of 10200 is shown as 9999.
 */
package com.qo.android.quicksheet;

final class ProgressUpdater implements Runnable {
    private ProgressTracker tracker;
    
    ProgressUpdater(ProgressTracker pt) {
        tracker = pt;
    }

    @Override
    public void run() {
        final int p1 = tracker.progress >= 10000
            ? 9999
            : tracker.progress;
        tracker.quicksheet.setProgress(p1);
    }
}
