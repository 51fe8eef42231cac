/*
 * Click listener that cancels its dialog whatever button is pressed, so the dialog's cancel
 * listener runs too.
 */
package com.qo.android.quickcommon;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelDialogClickListener implements OnClickListener {
	public void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}
}
