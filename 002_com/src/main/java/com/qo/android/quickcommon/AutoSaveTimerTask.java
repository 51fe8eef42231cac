/*
 * Timer task that, each time it fires, tells the editor activity to clear and save its
 * auto-restore state.
 */
package com.qo.android.quickcommon;

import java.util.TimerTask;

final class AutoSaveTimerTask extends TimerTask {
	private OfficeEditorActivity activity;

	AutoSaveTimerTask(OfficeEditorActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		activity.clearAndSaveAutoRestore();
	}
}
