package com.qo.android.quicksheet;

/**
 * Listener that is notified when an operation is completed.
 */
public interface OnCompleteListener
{
	/**
	 * Called when the associated action is complete.
	 */
	void onComplete();
}
