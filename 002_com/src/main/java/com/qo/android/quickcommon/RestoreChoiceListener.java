/*
 * Handles the choice made in the auto-restore dialog. Index 0 starts the restore. Index 1 discards
 * the stored state and saves a fresh one. Any other value only clears the stored state.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.qo.logger.Log2;

final class RestoreChoiceListener implements OnClickListener {
	private OfficeEditorActivity activity;

	RestoreChoiceListener(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		// The dialog is closed first, before any restore work starts.
		dialog.dismiss();
		switch (i) {
		// Any other value, such as a button constant, only clears the stored state.
		default:
			activity.clearAutoRestoreState();
			break;

		case 1:
			Log2.verbose("TESTPOINT: Restore discarded");
			// Clearing before saving replaces the old restore data with the current state.
			activity.clearAutoRestoreState();
			activity.saveAutoRestoreState();
			break;

		case 0:
			Log2.verbose("TESTPOINT: Restore requested");
			activity.startRestoreTask();
			break;
		}
	}
}
