/*
 * Thread that waits once and then triggers a single auto-save on the editor activity. The length
 * of the wait depends on where the document is stored.
 */
package com.qo.android.quickcommon;

final class AutoSaveTimerThread extends Thread {
		private OfficeEditorActivity activity;

		AutoSaveTimerThread(OfficeEditorActivity officeeditoractivity) {
			super();
			activity = officeeditoractivity;
		}

		public void run() {
			try {
				long l;
				// A document on Drive waits 300000 ms (five minutes); any other document waits
				// 60000 ms (one minute).
				if (activity.document.isOnDrive())
					l = 300000L;
				else
					l = 60000L;
				// If the thread is interrupted during the sleep, the catch below swallows it and
				// the thread ends without saving.
				sleep(l);
				activity.autoSave();
			} catch (InterruptedException _ex) {
			}
		}
	}
