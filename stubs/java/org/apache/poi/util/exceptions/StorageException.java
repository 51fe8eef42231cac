// Replacement of the fork's exception for a failed read or write of a document.
package org.apache.poi.util.exceptions;

import java.io.IOException;

public class StorageException extends RuntimeException {
    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, IOException cause) {
        super(message, cause);
    }
}
