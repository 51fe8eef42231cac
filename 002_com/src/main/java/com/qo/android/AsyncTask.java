package com.qo.android;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * A background task: execute runs doInBackground on a worker thread, and future gives its result.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qo-async-task");
            // a task left running does not keep the process alive
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The running or finished work; null until execute is called.
     */
    public FutureTask<Result> future;

    protected abstract Result doInBackground();

    /**
     * Starts the work and returns this task, so that the caller can wait on its future.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground();
            }
        });
        EXECUTOR.execute(future);
        return this;
    }
}
