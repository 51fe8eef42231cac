/*
 * Cancel listener installed by CancelChainListener. When its dialog is cancelled, it finishes the
 * activity held by the parent listener.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class NestedFinishCancelListener implements OnCancelListener {
	private CancelChainListener parentListener;

	NestedFinishCancelListener(CancelChainListener cancelchainlistener) {
		parentListener = cancelchainlistener;
	}

	public void onCancel(DialogInterface dialog) {
		// Reaches the activity through the parent's package-visible field instead of keeping its
		// own reference.
		parentListener.activity.finish();
	}
}
