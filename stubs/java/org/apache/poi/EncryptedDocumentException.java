// Replacement of the fork's exception for a password-protected workbook; the reader throws it where Apache POI finds encryption.
package org.apache.poi;

public class EncryptedDocumentException extends IllegalStateException {
    public EncryptedDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
