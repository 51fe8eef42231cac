/*
 * Stand-in for the cloud drive app's rename dialog, which the editor starts by class name for a
 * document on the drive (request 1005, extras accountName, resourceId) and which can't run here:
 * there is no drive to rename the file on, so it answers RESULT_CANCELED at once.
 */
package com.google.android.apps.docs.editors.lormelio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ends without renaming: no drive can be reached.
 */
public class RenameDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
