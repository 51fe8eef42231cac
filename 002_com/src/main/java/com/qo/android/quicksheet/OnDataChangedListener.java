package com.qo.android.quicksheet;

/**
 * Interface definition for a callback to be invoked when data changes.
 */
public interface OnDataChangedListener
{
	/**
	 * Called when the data changes.
	 */
	void onDataChanged();
}
