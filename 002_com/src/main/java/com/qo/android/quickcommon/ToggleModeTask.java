/*
 * Action callback whose execute saves first with code 15 if the activity is file-backed, and
 * otherwise sends it to conversion with code 38.
 */
package com.qo.android.quickcommon;

import unnamed.ActionCallback;

final class ToggleModeTask extends ActionCallback {
		private OfficeEditorActivity activity;

		ToggleModeTask(OfficeEditorActivity officeeditoractivity, int i,
				int j, String s) {
			// The two ints and the string go to ActionCallback unchanged.
			super(i, j, s);
			activity = officeeditoractivity;
		}

		@Override
		public void execute() {
			if (activity.isFileBacked())
				activity.saveBeforeAction(15);
			else
				activity.sendToConversion(38);
		}
	}
