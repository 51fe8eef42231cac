/*
 * Stand-in for the cloud drive app's conversion upload screen, which the editor starts by class
 * name (request 11, extras fileUri, sourceMimeType, docType, documentTitle, accountName) and which
 * can't run here: there is no drive to upload to, so it answers RESULT_CANCELED at once.
 */
package com.google.android.apps.docs.editors.lormelio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ends without converting: no drive can be reached.
 */
public class DocumentConversionUploadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
