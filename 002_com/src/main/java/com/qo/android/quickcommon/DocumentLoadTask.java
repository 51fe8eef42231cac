/*
 * Opens the current document's input stream in doInBackground. In onPostExecute it wraps the
 * stream in a DocumentOpenTask and runs that task through DocumentExecutor with the given handler.
 * A successful open then calls the activity's opened hook, sends an analytics event and calls the
 * save-started hook. A FileNotFoundException is logged and becomes a null stream, which makes the
 * handler receive message 15 in place of a load. The handler also receives message 97 when
 * DeviceUtils reports the device as unsupported.
 */
package com.qo.android.quickcommon;

import android.os.Handler;
import android.os.Message;

import com.qo.android.AsyncTask;
import com.qo.android.quickcommon.loader.DocumentExecutor;
import com.qo.android.quickcommon.loader.DocumentOpenTask;
import com.qo.logger.Log2;

import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.DeviceUtils;

final class DocumentLoadTask extends AsyncTask<Void, Void, InputStream> {
	private OfficeEditorActivity activity;

	private Handler handler;

	DocumentLoadTask(OfficeEditorActivity officeeditoractivity,
			Handler handler) {
		super();
		activity = officeeditoractivity;
		this.handler = handler;
	}

	@Override
	protected InputStream doInBackground() {
		try {
			// Any FileNotFoundException is logged and turned into null, which onPostExecute treats
			// as the failure case.
			return activity.document.openInputStream(activity);
		} catch (FileNotFoundException filenotfoundexception) {
			Log2.logException(filenotfoundexception);
			return null;
		}
	}

	@Override
	protected void onPostExecute(InputStream inputstream) {
		super.onPostExecute(inputstream);
		if (inputstream != null) {
			try {
				// The open task is stored in the activity's autoRestoreLoader field before it
				// runs, so the activity keeps a reference to it.
				activity.autoRestoreLoader = new DocumentOpenTask(null,
						inputstream, activity);
				DocumentExecutor.execute(activity.autoRestoreLoader, handler);
				// On a device that is not supported the load still proceeds; message 97 only
				// notifies the handler.
				if (!DeviceUtils.isSupported()) {
					Message message = new Message();
					message.what = 97;
					handler.sendMessage(message);
				}
			} catch (Exception exception) {
				// Any exception while starting the load finishes the activity, yet the opened
				// hook, analytics and save-started steps below still run.
				Log2.logException(exception);
				activity.finish();
			}
			activity.onDocumentOpened();
			// A new document sends a "Create" event. An existing one sends "View" with a label
			// from getAnalyticsLabel, which depends on isOpenedFromNeo().
			if (activity.document.isNew())
				activity.analyticsTracker.sendEvent(activity.getEventContext(),
						"Create");
			else
				activity.analyticsTracker.sendEventWithLabel(activity.getEventContext(), "View",
						activity.document.getAnalyticsLabel(activity.isOpenedFromNeo()));
			activity.onSaveStarted();
		} else {
			// With a null stream nothing is loaded; message 15 goes to the handler instead.
			Message message1 = new Message();
			message1.what = 15;
			handler.sendMessage(message1);
		}
	}
}
