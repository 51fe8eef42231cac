/*
 * Posted to the UI thread by RestoreTask. It calls the activity's after-load hook and then its
 * document-ready hook, in that order.
 */
package com.qo.android.quickcommon;

final class RestoreCompleteRunnable implements Runnable {
	private RestoreTask restoreTask;

	RestoreCompleteRunnable(RestoreTask restoretask) {
		restoreTask = restoretask;
	}

	public void run() {
		restoreTask.activity.onAfterLoad();
		restoreTask.activity.onDocumentReady();
	}
}
