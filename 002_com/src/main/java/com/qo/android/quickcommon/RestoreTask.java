/*
 * Runs an auto-restore: calls the activity's before-load hook and then the shared manager's
 * restore. An ActionRestoreException posts the restore-failed dialog to the UI thread. Afterwards,
 * if a progress dialog exists, it stays open for at least one second, is dismissed, and the
 * completion hooks are posted to the UI thread.
 */
package com.qo.android.quickcommon;

import com.qo.android.quickcommon.autosaverestore.impl.ActionRestoreException;
import com.qo.android.quickcommon.autosaverestore.impl.AutoRestoreManagerHolder;
import com.qo.logger.Log2;

final class RestoreTask implements Runnable {
	final OfficeEditorActivity activity;

	RestoreTask(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void run() {
		// Start time, used below to keep the progress dialog up for a minimum time.
		long l = System.currentTimeMillis();
		try {
			activity.onBeforeLoad();
			AutoRestoreManagerHolder.manager.restore();
		} catch (ActionRestoreException actionrestoreexception) {
			// Only ActionRestoreException shows the failure dialog. Other exceptions still run the
			// finally block and then propagate.
			activity.runOnUiThread(new RestoreConfirmRunnable(this));
		} finally {
			// Without a progress dialog, the completion hooks are not posted at all.
			if (activity.restoreProgressDialog != null) {
				// For a restore that took 300 ms the sleep is 700 ms; past 1000 ms, max clamps the
				// sleep to 0.
				try {
					// Waits only until at least one second has passed since the start, so the
					// progress dialog does not flash.
					Thread.sleep(Math.max(0L, 1000L - (System.currentTimeMillis() - l)));
				} catch (InterruptedException interruptedexception) {
				}
				activity.restoreProgressDialog.dismiss();
				activity.runOnUiThread(new RestoreCompleteRunnable(this));
			}
			Log2.verbose("TESTPOINT: Restore completed");
		}
	}
}
