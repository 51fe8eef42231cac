package com.google.android.apps.docs.quickoffice.printing.klp;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Turns a document file into a PDF in the background and hands the PDF to the listener. A source
 * that already is a PDF is handed on as it is; for the office formats no drawing of their pages
 * into a PDF is in the build yet, so the listener is told that the conversion failed.
 */
public class PdfConverterTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    private final PrintDocumentSource source;

    private final String mimeType;

    private final PdfConversionListener listener;

    public PdfConverterTask(Context context, PrintDocumentSource source, String mimeType,
            PdfConversionListener listener) {
        this.context = context;
        this.source = source;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!"application/pdf".equals(mimeType)) {
            listener.onFailure("no PDF converter for " + mimeType);
            return null;
        }
        try {
            listener.onStreamReady(context.getContentResolver().openInputStream(source.getUri()), this);
        } catch (IOException | FileTooLargeToProcessException e) {
            listener.onFailure(e.toString());
        }
        return null;
    }
}
