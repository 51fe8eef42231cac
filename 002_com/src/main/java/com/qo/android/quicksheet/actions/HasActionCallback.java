package com.qo.android.quicksheet.actions;

/**
 * Marks an action that can report its completion to a callback.
 */
public interface HasActionCallback {

    /**
     * Receives the completion of an action; the actions hold it and pass it on.
     */
    public interface Callback {
    }
}
