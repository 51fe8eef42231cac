package com.qo.android.quicksheet;

/**
 * Interface definition for a callback to be invoked when an index changes.
 */
public interface OnIndexChangedListener
{
	/**
	 * Called when the index changes.
	 *
	 * @param index
	 *            the new index
	 */
	void onIndexChanged(int index);
}
