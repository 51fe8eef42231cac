/*
 * Click listener for the restore-failed dialog. Any button clears and re-saves the auto-restore
 * state, reaching the activity through the runnable's RestoreTask.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RestoreConfirmClickListener implements OnClickListener {
	private RestoreConfirmRunnable runnable;

	RestoreConfirmClickListener(RestoreConfirmRunnable restoreconfirmrunnable) {
		runnable = restoreconfirmrunnable;
	}

	public void onClick(DialogInterface dialog, int i) {
		runnable.restoreTask.activity.clearAndSaveAutoRestore();
	}
}
