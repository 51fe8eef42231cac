/*
 * Dialog key listener that, on a completed back press, dismisses the dialog and tells the editor
 * activity to clear and save its auto-restore state.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class BackKeyListener implements OnKeyListener {
	private OfficeEditorActivity activity;

	BackKeyListener(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public boolean onKey(DialogInterface dialogInterface, int i,
			KeyEvent keyevent) {
		// Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. Acting only on a release that was
		// not cancelled runs the handler once per press. Returning true consumes the key; every
		// other key returns false so the dialog handles it as usual.
		if (i == 4 && keyevent.getAction() == 1 && !keyevent.isCanceled()) {
			dialogInterface.dismiss();
			activity.clearAndSaveAutoRestore();
			return true;
		} else {
			return false;
		}
	}
}
