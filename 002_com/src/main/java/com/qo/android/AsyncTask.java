/*
 * Runs doInBackground on a shared pool of daemon threads and delivers the result to onPostExecute
 * through a main-looper Handler. execute wraps the work in a FutureTask whose done hook reads the
 * finished result and posts the callback. Callers can block on future instead of, or as well as,
 * waiting for the callback.
 */
package com.qo.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * A background task: execute runs doInBackground on a worker thread, and future gives its result;
 * onPostExecute then gets the result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * A cached pool makes threads on demand and reuses idle ones, so tasks run in parallel with no
     * fixed limit.
     */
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
     * Bound to the main looper at class load, so posts reach the main thread whichever worker runs
     * done.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The running or finished work; null until execute is called.
     */
    public FutureTask<Result> future;

    protected abstract Result doInBackground();

    /**
     * Runs on the main thread once doInBackground has returned; not after a failure, which future
     * reports.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Starts the work and returns this task, so that the caller can wait on its future.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // Each call makes a new FutureTask and overwrites future, so calling execute twice on one
        // task runs the work twice.
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground();
            }
        }) {
            @Override
            protected void done() {
                try {
                    // get does not block here, because done runs only after the work has finished.
                    final Result result = get();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                } catch (InterruptedException e) {
                    // not reached: the work is done
                } catch (ExecutionException e) {
                    // doInBackground failed; future.get() gives the failure to whoever waits
                }
            }
        };
        // future is assigned before it is submitted, so it is never null once execute returns.
        EXECUTOR.execute(future);
        return this;
    }
}
