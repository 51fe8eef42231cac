// Replacement of the fork's memory check, which the app's HssfMemoryCheck and XlsxMemoryCheck implement.
package org.apache.poi.ssf.utils;

public interface c {
    /** Whether memory runs low. */
    boolean a();
}
