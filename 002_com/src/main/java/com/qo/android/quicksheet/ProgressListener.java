/*
 * Callback for integer progress updates and a separate no-argument completion notice.
 */
package com.qo.android.quicksheet;

public interface ProgressListener {
	public void onProgressChanged(int progress);
	public void onComplete();
}
