/*
 * When its dialog is cancelled, installs a cancel listener on the activity's out-of-memory dialog,
 * so that a later cancel of that dialog finishes the activity.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CancelChainListener implements OnCancelListener {
		/**
		 * Package-visible so NestedFinishCancelListener can reach the activity through it.
		 */
		final OfficeEditorActivity activity;

		CancelChainListener(OfficeEditorActivity officeeditoractivity) {
			activity = officeeditoractivity;
		}

		public void onCancel(DialogInterface dialog) {
			// This only registers the listener. The activity finishes only when the out-of-memory
			// dialog itself is cancelled.
			activity.outOfMemoryDialog
					.setOnCancelListener(new NestedFinishCancelListener(this));
		}
	}
