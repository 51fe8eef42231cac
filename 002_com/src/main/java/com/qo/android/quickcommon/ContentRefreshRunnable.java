/*
 * Runnable that, when run, refreshes the editor activity's title and status.
 */
package com.qo.android.quickcommon;

final class ContentRefreshRunnable implements Runnable {
	private OfficeEditorActivity activity;

	ContentRefreshRunnable(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void run() {
		activity.updateTitleAndStatus();
	}
}
