/*
 * Hands an auto-save to an AutoSaveTask, passing the temp file as a file URI and forwarding the
 * result callback. SaveThread calls forwardAutoSave directly rather than forward.
 */
package com.qo.android.quickcommon;

import android.app.Activity;
import android.net.Uri;

import com.google.android.apps.docs.quickoffice.doc.Document;

import java.io.File;

import unnamed.AutoSaveTask;

final class AutoSaveForwarder implements ForwarderType{

    public void forwardAutoSave(Activity activity, Document doc, File file, SaveResultCallback saveResultCallback) {
        new AutoSaveTask(activity, doc, Uri.fromFile(file).toString(), saveResultCallback).start();
    }

    @Override
    public boolean forward(Activity activity, Document doc, File file) {
        // Does nothing and reports success.
        return true;
    }
}
