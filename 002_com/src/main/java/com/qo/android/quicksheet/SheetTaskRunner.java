/*
 * Runs sheet tasks off the calling thread on a single-thread executor. Tasks run one at a time in
 * the order they were scheduled. Each task receives this runner, whose host field links it back to
 * its SheetManager.
 */
package com.qo.android.quicksheet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class for asynchronous invocation of sheet operations
 */
public final class SheetTaskRunner {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    SheetManager host = null;

    public SheetTaskRunner(SheetManager host) {
        this.host = host;
    }

    public void scheduleRefresh() {
        executor.execute(new SheetPrepareTask(this, (byte) 0));
    }
    
    public void scheduleSave() {
        executor.execute(new SheetRebuildTask(this));
    }
    
    public void scheduleClose() {
        executor.execute(new SheetRecalcTask(this));
    }

}
