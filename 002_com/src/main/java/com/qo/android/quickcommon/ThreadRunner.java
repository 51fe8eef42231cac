/*
 * Adapts a ManagedTask to Runnable so it can run on a plain Thread or through the progress dialog.
 */
package com.qo.android.quickcommon;

import com.qo.android.utils.threads.ManagedTask;

final class ThreadRunner implements Runnable {

    private ManagedTask thread;

    ThreadRunner(ManagedTask managedTask) {
        thread = managedTask;
    }

    @Override
    public void run() {
        // Submits the task rather than running it on this thread.
        thread.submit();
    }
}
