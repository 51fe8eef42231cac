/*
 * Forwards a saved temp file to Drive by starting the activity built by DriveSaveIntents, with
 * request code 1003.
 */
package com.qo.android.quickcommon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.docs.quickoffice.doc.Document;

import java.io.File;

import unnamed.DriveSaveIntents;

final class DriveForwarder implements SaveForwarder {

    @Override
    public boolean forward(Activity activity, Document doc, File file) {
        Intent intent = DriveSaveIntents.create(activity, Uri.fromFile(file));
        // When no intent can be built it returns false, and SaveThread then clears the manager's
        // saving flag.
        if(intent != null){
            activity.startActivityForResult(intent, 1003);
            return true;
        }
        return false;
    }
}
