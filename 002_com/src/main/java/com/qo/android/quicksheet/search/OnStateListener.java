package com.qo.android.quicksheet.search;

/**
 * Listens for events that indicate the beginning and end of a replace-all run
 */
public interface OnStateListener {

    /**
     * Triggered when the run begins
     */
    public abstract void onSearchStart();

    /**
     * Triggered when the run finishes
     */
    public abstract void onSearchEnd();

}
