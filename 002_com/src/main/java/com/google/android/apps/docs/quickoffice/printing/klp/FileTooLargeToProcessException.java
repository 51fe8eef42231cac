/*
 * An unchecked exception for a document too large to handle; PdfConverterTask turns it into the
 * localised too-big message.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

/**
 * A document file too large to print or convert.
 */
public class FileTooLargeToProcessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FileTooLargeToProcessException(String message) {
        super(message);
    }
}
