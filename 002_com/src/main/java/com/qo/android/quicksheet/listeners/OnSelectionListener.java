package com.qo.android.quicksheet.listeners;

/**
 * Receives selection changes by index, by range or by cell value, plus removals and refresh
 * requests.
 */
public interface OnSelectionListener {

    /**
     * @param type the new selected value
     */
    public abstract void onIndexSelected(int type);

    public abstract void onRangeSelected(int start, int end);

    /**
     * @param cellPosition the cell's position
     * @param value the cell's value
     */
    public abstract void onValueSelected(int cellPosition, String value);

    /**
     * @param index which index was removed
     */
    public abstract void onIndexRemoved(int index);

    public abstract void onSelectionRefresh();

}
