/*
 * Callback with no arguments or result, fired when an action happens.
 */
package com.qo.android.quicksheet.listeners;

public interface OnActionListener {
	public abstract void onAction();
}
