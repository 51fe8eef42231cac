package com.qo.android.filesystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qo.logger.Log2;

import java.util.ArrayList;

/**
 * Receiver that monitors SD card events. The listeners will be notified about the mount/unmount
 * events.
 */
public final class SdCardReceiver extends BroadcastReceiver {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static SdCardReceiver instance = null;
    private final ArrayList<SdCardListener> listeners = new ArrayList<SdCardListener>();


    private SdCardReceiver() {
    }

    /**
     * @return the singleton instance of SdCardReceiver.
     */
    public static SdCardReceiver getInstance() {
        if (instance == null) {
            instance = new SdCardReceiver();
        }

        return instance;
    }

    /**
     * Adds the given listener to the internal list of listeners.
     * 
     * @param l
     *            the listener.
     */
    public void addListener(SdCardListener l) {
        // Registering the same listener twice has no effect, so each event reaches it once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Removes the given listener from the internal list of listeners.
     * 
     * @param l
     *            the listener.
     */
    public void removeListener(SdCardListener l) {
        listeners.remove(l);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Log2.info("SD event received: " + intent.toString());
        intent.getData();

        // Counted before the wait, so only listeners registered by then are called.
        int size = listeners.size();

        try {
            // Listeners are notified no sooner than 500 ms after the broadcast; an interrupt only
            // ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log2.errorMessage("InterruptedException occured during sleep.");
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            for (int i = 0; i < size; i++) {
                listeners.get(i).onMount();
            }
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
                || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            for (int i = 0; i < size; i++) {
                listeners.get(i).onUnmount();
            }
        } else {
            Log2.warn("Unhandled SD card event  " + intent.toString());
        }
    }
}
