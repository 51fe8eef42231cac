/*
 * Hands a written temp file on to its destination, returning false when it could not start.
 */
package com.qo.android.quickcommon;

import android.app.Activity;

import com.google.android.apps.docs.quickoffice.doc.Document;

import java.io.File;

interface SaveForwarder {
    boolean forward(Activity activity, Document doc, File file);
}
