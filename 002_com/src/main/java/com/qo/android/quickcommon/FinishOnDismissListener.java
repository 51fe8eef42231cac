/*
 * Dismiss listener that closes the editor activity with RESULT_CANCELED whenever its dialog goes
 * away, whether by a button, a cancel or code.
 */
package com.qo.android.quickcommon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class FinishOnDismissListener implements OnDismissListener {
	private OfficeEditorActivity activity;

	FinishOnDismissListener(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void onDismiss(DialogInterface dialog) {
		// The result must be set before finish() so that the caller receives RESULT_CANCELED.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
