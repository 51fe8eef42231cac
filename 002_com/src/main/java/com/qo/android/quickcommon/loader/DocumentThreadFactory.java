/*
 * Each task gets its own new thread, all of them named DocumentLoader.
 */
package com.qo.android.quickcommon.loader;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the thread that opens documents: named, so it shows in thread dumps, and at background
 * priority, so the screen stays responsive while a document is read.
 */
final class DocumentThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable task) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Set from inside the new thread, because Process.setThreadPriority without a
                // thread id changes only the calling thread, and set before the task so all of it
                // runs at that priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                task.run();
            }
        }, "DocumentLoader");
    }
}
