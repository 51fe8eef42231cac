package com.qo.android.quicksheet.search;

/**
 * Receives the updates made by the replacement engine
 */
public interface OnUpdateListener {

    /**
     * Clears replacement markers.
     */
    public abstract void onUpdateReset();

    /**
     * replaceCount is -1 for a single replacement, otherwise the total count from a replace-all.
     */
    public abstract void onCellReplaced(int row, int column, int replaceCount);
}
