/*
 * The callback PdfConverterTask reports through, called on the task's worker thread: either a
 * readable PDF stream or a failure reason.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import android.os.AsyncTask;

import java.io.InputStream;

/**
 * Told how a conversion to PDF ended.
 */
public interface PdfConversionListener {

    /** The PDF can be read from converted; the copy stops when task is cancelled. */
    void onStreamReady(InputStream converted, AsyncTask<Void, Void, Void> task);

    void onFailure(CharSequence reason);
}
