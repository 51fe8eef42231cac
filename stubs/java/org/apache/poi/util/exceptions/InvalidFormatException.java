// Replacement of the fork's exception for a file that is not a workbook of the expected format; thrown where Apache POI rejects the file.
package org.apache.poi.util.exceptions;

public class InvalidFormatException extends RuntimeException {
    public InvalidFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
