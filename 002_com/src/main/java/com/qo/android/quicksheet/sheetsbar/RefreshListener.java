/*
 * A callback run on each registered listener just before the delete-sheet confirmation dialog is
 * built.
 */
package com.qo.android.quicksheet.sheetsbar;

public interface RefreshListener {

	void onRefresh();

}
