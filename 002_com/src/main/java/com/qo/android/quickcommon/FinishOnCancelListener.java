/*
 * Cancel listener that finishes the editor activity whenever its dialog is cancelled, for example
 * by the back key.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class FinishOnCancelListener implements OnCancelListener {
	private OfficeEditorActivity activity;

	FinishOnCancelListener(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
