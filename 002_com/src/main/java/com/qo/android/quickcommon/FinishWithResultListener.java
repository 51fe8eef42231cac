/*
 * Click listener that stores 201 under "FinishActivityResult" in the activity's own intent and
 * then finishes the activity.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FinishWithResultListener implements OnClickListener {
	private OfficeEditorActivity activity;

	FinishWithResultListener(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void onClick(DialogInterface dialog, int i) {
		// The value goes into this activity's intent, not into setResult, so only code that reads
		// this intent will see it.
		activity.getIntent().putExtra("FinishActivityResult", 201);
		activity.finish();
	}
}
