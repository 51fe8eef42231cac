/*
 * Starts the SaveFileActivity screen by class name within this package. It passes the destination
 * URI, name, MIME type and writability along with the temp file's URI, and uses request code 1001.
 */
package com.qo.android.quickcommon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.qo.logger.Log2;

import java.io.File;

/**
 * Class to forward work to SaveFileActivity class
 */
final class SaveActivityForwarder implements SaveForwarder {

    @Override
    public boolean forward(Activity activity, Document doc, File file) {
        String destUri = doc.getUri().toString();
        String destName = doc.getName();
        String sourceUri = Uri.fromFile(file).toString();
        boolean canWrite = doc.isWritable();
        Intent intent = new Intent();
        Log2.debug("start saveFileAndShowFeedback destName " + destUri); //$NON-NLS-1$
        Log2.debug("start saveFileAndShowFeedback sourceName " + sourceUri); //$NON-NLS-1$
        // Targets the activity by class name in the app's own package, so a rename of that class
        // breaks this silently.
        intent.setClassName(activity.getPackageName(), "com.lormelio.mx.SaveFileActivity");
        intent.putExtra("com.lormelio.android.DestinationUri", destUri);
        intent.putExtra("com.lormelio.android.DestinationName", destName);
        // The MIME type comes from the intent that started the editor, not from the document.
        intent.putExtra("com.lormelio.android.DestinationMimeType", activity.getIntent().getType());
        // The size is always sent as 0.
        intent.putExtra("com.lormelio.android.DestinationFileSize", 0);
        intent.putExtra("com.lormelio.android.SourceUri", sourceUri);
        intent.putExtra("tablet_save_mode", 1);
        intent.putExtra("canWrite", canWrite);
        activity.startActivityForResult(intent, 1001);
        // Always reports success, so SaveThread leaves the saving flag set after this forwarder.
        return true;
    }

}
