/*
 * Adapts a dialog cancel into a call on a wrapped click listener, so cancelling runs the same code
 * as a click.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

final class CancelAsClickListener implements OnCancelListener {
	private OnClickListener listener;

	CancelAsClickListener(OnClickListener onclicklistener) {
		listener = onclicklistener;
	}

	public void onCancel(DialogInterface dialog) {
		// Index 0 is passed as the clicked item, so the wrapped listener handles a cancel exactly
		// as it handles a click on item 0.
		listener.onClick(dialog, 0);
	}
}
