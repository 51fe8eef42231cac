// Replacement of the fork's file format holder, backed by Apache POI's SpreadsheetVersion.
package org.apache.poi.ss.util;

import realpoi.org.apache.poi.ss.SpreadsheetVersion;

public class SpreadSheetFormat {
    /** a: .xls (BIFF8), b: .xlsx (Office Open XML). */
    public enum SSFormat {
        a(SpreadsheetVersion.EXCEL97),
        b(SpreadsheetVersion.EXCEL2007);

        final SpreadsheetVersion version;

        SSFormat(SpreadsheetVersion version) {
            this.version = version;
        }
    }
}
