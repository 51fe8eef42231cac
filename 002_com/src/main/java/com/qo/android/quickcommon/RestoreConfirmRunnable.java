/*
 * Runnable that shows the restore-failed dialog, with its button set to clear and re-save the
 * auto-restore state. The second argument is null.
 */
package com.qo.android.quickcommon;

final class RestoreConfirmRunnable implements Runnable {
	final RestoreTask restoreTask;

	RestoreConfirmRunnable(RestoreTask restoretask) {
		restoreTask = restoretask;
	}

	public void run() {
		restoreTask.activity.showRestoreFailedDialog(
				new RestoreConfirmClickListener(this), null);
	}
}
