/*
 * Gives each chart render task its own new thread.
 */
package com.qo.android.quicksheet;

import java.util.concurrent.ThreadFactory;

/**
 * Threads of the chart renders: named after their job, and daemons, so a pending render never
 * keeps the process alive.
 */
final class RenderThreadFactory implements ThreadFactory
{
    @Override
    public Thread newThread(Runnable task)
    {
        // Every thread gets the same name, so the name alone cannot tell two renders apart.
        Thread thread = new Thread(task, "Chart-Render");
        thread.setDaemon(true);
        return thread;
    }
}
