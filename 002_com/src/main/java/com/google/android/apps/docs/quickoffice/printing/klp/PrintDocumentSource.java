package com.google.android.apps.docs.quickoffice.printing.klp;

import android.net.Uri;

import java.io.IOException;

/**
 * A document written to a file for printing or conversion.
 */
public interface PrintDocumentSource {

    /**
     * The file, written on the first call.
     *
     * @throws FileTooLargeToProcessException if the file is too large to print or convert
     */
    Uri getUri() throws IOException;

    /** Removes the file. */
    void deleteFile();
}
