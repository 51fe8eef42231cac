/*
 * Stand-in for the cloud drive app's detail panel, which the document info action starts by class
 * name for a document of the drive (data: its uri, extra requestCameFromExternalApp) and which
 * can't run here: there is no drive to read the details from, so it ends at once.
 */
package com.google.android.apps.docs.app.detailpanel;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ends without showing details: no drive can be reached.
 */
public class DetailActivityDelegate extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
