package com.qo.android.quicksheet;

import android.view.MotionEvent;
import android.view.View;

/**
 * Delivers posted touch events to the controller after a short delay.
 *
 */
final class LongPressThread extends Thread
{
    /**
     * stateLock guards the pending event fields, signal wakes the loop when an event is posted,
     * and timerLock is used only for the 200 ms delay.
     */
    private final Object stateLock = new Object();
    private final Object timerLock = new Object();
    private final Object signal = new Object();

    private MotionEvent event;
    private boolean started;
    private View view;
    private int pointerX;
    private int pointerY;

    final QuicksheetGridController controller;

    LongPressThread(QuicksheetGridController controller)
    {
        super();

        this.controller = controller;
    }

    /**
     * Starts the thread if it is not started
     */
    public void startOnce()
    {
        synchronized (stateLock)
        {
            // A Thread may be started only once, so a second start would throw. This flag makes
            // repeat calls harmless.
            if (started) return;
            started = true;
        }

        super.start();
    }

    /**
     * Posts a new event.
     *
     * @param view the view
     * @param event the event
     * @param x the x coordinate of the event on the view
     * @param y the y coordinate of the event on the view
     */
    void post(View view, MotionEvent event, int x, int y)
    {
        // Only the latest event is kept: a newer post overwrites an unconsumed one.
        synchronized (stateLock)
        {
            this.view = view;
            this.event = event;
            this.pointerX = x;
            this.pointerY = y;
        }

        synchronized (signal)
        {
            signal.notify();
        }
    }

    /**
     * Resets all values.
     */
    void reset()
    {
        synchronized (stateLock)
        {
            view = null;
            event = null;
            pointerX = 0;
            pointerY = 0;
        }
    }

    @Override
    public void run()
    {
        while (true)
        {
            synchronized (signal)
            {
                try
                {
                    // The 10 s wait also returns on timeout or a spurious wakeup, and the null
                    // check below then loops again.
                    signal.wait(10000);
                }
                catch (Throwable e)
                {
                }
            }

            synchronized (stateLock)
            {
                if (event == null) continue;
            }

            synchronized (timerLock)
            {
                try
                {
                    // The delay runs outside stateLock, so a post or reset made during it changes
                    // what gets delivered. After a reset, a null event is passed on.
                    timerLock.wait(200L);
                }
                catch (Throwable e)
                {
                }
            }

            View localView;
            MotionEvent localEvent;
            int x, y;

            synchronized (stateLock)
            {
                localView = view;
                localEvent = event;
                x = pointerX;
                y = pointerY;

                // This clears the slot while stateLock is still held, so each event is delivered
                // once. The nested lock is reentrant.
                reset();
            }

            controller.post(new DelayedMotionEvent(this, localView, localEvent, x, y));
        }
    }
}
