/*
 * ModifiedFileDialog whose confirm marks the editor's status as closed and sends message 104 to
 * the activity's handler.
 */
package com.qo.android.quickcommon;

import com.qo.android.dialogs.ModifiedFileDialog;

final class SaveProgressTask extends ModifiedFileDialog {
	private OfficeEditorActivity activity2;

	SaveProgressTask(
			OfficeEditorActivity officeeditoractivity,
			OfficeEditorActivity officeeditoractivity1, int i) {
		// The dialog is built on the second activity argument, with the int passed through
		// unchanged; confirm acts on the first activity argument.
		super(officeeditoractivity1, i);
		activity2 = officeeditoractivity;
	}

	@Override
	public void onConfirm() {
		activity2.getStatusHolder().setClosed();
		activity2.getHandler().sendEmptyMessage(104);
	}
}
