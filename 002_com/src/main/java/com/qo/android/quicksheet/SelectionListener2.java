package com.qo.android.quicksheet;

/**
 * Reports either a selected range or a selected index.
 */
public interface SelectionListener2 {
	public void onRangeSelected(org.apache.poi.ss.util.b rangeSelected);
    public void onIndexSelected(int index);
}
