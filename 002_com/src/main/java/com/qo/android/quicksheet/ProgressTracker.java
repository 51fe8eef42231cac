package com.qo.android.quicksheet;

import com.qo.logger.Log2;

/**
 * Forwards progress reports to the progress bar of the activity.
 */
public final class ProgressTracker implements org.apache.poi.common.b {
    final Quicksheet quicksheet;
    // progress is counted in units of 1/10000
    int progress;
    private int step;
    
    public ProgressTracker(Quicksheet app) {
        quicksheet = app;
        progress = 0;
        step = 1;
    }
    
    /**
     * Resets progress and sets how many 1/10000 units each item adds; zero items counts as one.
     */
    public void a(int count) {
        Log2.debug("QS: total items=" + count);
        progress = 0;
        if (count == 0) {
            count = 1;
        }
        // With 10000 or more items the previous step is kept, e.g. 20000 items with step 1
        // overshoots the full scale.
        if (count < 10000) {
            // Integer division, e.g. 3 items give a step of 3333, so 3 reports reach 9999.
            step = 10000 / count;
        }
    }
    
    /**
     * Adds one step and posts the update; returns whether work should continue.
     */
    public boolean a() {
        progress += step;
        quicksheet.handler.post(new ProgressUpdater(this));
        return !quicksheet.isFinishing();
    }

    
}
