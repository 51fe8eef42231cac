// Replacement of the fork's format context: the format of the open workbook, which sets the row and column limits.
package org.apache.poi.ss.util;

public class e {
    public static class a {
        private static SpreadSheetFormat.SSFormat format = SpreadSheetFormat.SSFormat.a;

        public static SpreadSheetFormat.SSFormat a() {
            return format;
        }

        public static void a(SpreadSheetFormat.SSFormat newFormat) {
            format = newFormat;
            b.a = newFormat.version.getLastColumnIndex();
            b.b = newFormat.version.getLastRowIndex();
            org.apache.poi.ssf.utils.a.a_2 = newFormat.version.getMaxColumns();
        }

        /** Number of rows of the format. */
        public static int c() {
            return format.version.getMaxRows();
        }
    }
}
