/*
 * Callback that ReplaceAllTask calls on each registered listener once its cell walk ends.
 */
package com.qo.android.quicksheet;

public interface CompletionListener {
	public void onTaskFinished();
}
