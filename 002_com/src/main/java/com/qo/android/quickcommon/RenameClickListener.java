/*
 * Handles a click on the rename control by choosing a path from the document's state. A new
 * document is saved. A renamable local file opens RenameActivity with its handle, name and MIME
 * type. A renamable Drive file, when online, starts a rename dialog activity named by class
 * string, passing the account name and resource id. Both rename screens use request code 1005, so
 * the activity's result handling decides what follows.
 */
package com.qo.android.quickcommon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.docs.quickoffice.RenameActivity;
import com.google.android.apps.docs.quickoffice.utils.ConnectivityUtils;

final class RenameClickListener implements OnClickListener {
	private OfficeEditorActivity activity;

	RenameClickListener(OfficeEditorActivity officeeditoractivity) {
		activity = officeeditoractivity;
	}

	public void onClick(View view) {
		// A document that is not renamable, or a renamable one that is neither local nor on Drive,
		// gets no action.
		if (activity.document.isNew())
			activity.executeSave();
		else if (activity.document.isRenamable())
			if (activity.document.isLocalFile()) {
				Intent intent = RenameActivity.createIntent(activity,
						activity.document.getFileHandle(),
						activity.document.getName(),
						activity.document.getMimeType());
				activity.startActivityForResult(intent, 1005);
			} else if (activity.document.isOnDrive()){
				// The rename dialog starts only when checkOffline returns false.
				if (!ConnectivityUtils.checkOffline(activity)){
					OfficeEditorActivity officeeditoractivity = activity;
					OfficeEditorActivity officeeditoractivity1 = activity;
					String s = activity.accountName;
					String s1 = activity.resourceId;
					Intent intent1 = new Intent();
					// The target activity is named by a class-name string, so it is resolved only
					// when the intent is launched.
					intent1.setClassName(officeeditoractivity1,
							"com.google.android.apps.docs.editors.lormelio.RenameDialogActivity");
					intent1.putExtra("accountName", s);
					intent1.putExtra("resourceId", s1);
					officeeditoractivity.startActivityForResult(intent1, 1005);
				} else {
					ConnectivityUtils.checkOffline(activity);
				}
			}
	}
}
