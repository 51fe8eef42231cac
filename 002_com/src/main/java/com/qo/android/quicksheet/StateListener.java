/*
 * Callback for load start, completion and failure notifications, none of which take arguments.
 */
package com.qo.android.quicksheet;

public interface StateListener {
	public void onLoadStart();
	public void onLoadComplete();
	public void onLoadFailed();
}
