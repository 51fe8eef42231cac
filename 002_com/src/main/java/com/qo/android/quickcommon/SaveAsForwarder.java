/*
 * Sends the saved temp file to the device save-as picker, with request code 1002.
 */
package com.qo.android.quickcommon;

import android.app.Activity;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.google.android.apps.docs.lormelio.filepicker.SaveAsActivity;

import java.io.File;

final class SaveAsForwarder implements SaveForwarder {

    /**
     * Method for forward a save to SaveAsActivity.
     */
    @Override
    public boolean forward(Activity activity, Document doc, File file) {
        // Always reports success once the picker is started.
        activity.startActivityForResult(SaveAsActivity.createIntent(activity, file), 1002);
        return true;
    }
}
