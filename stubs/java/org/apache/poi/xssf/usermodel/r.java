// Replacement of the fork's .xlsx save-state helper: the same as hssf.usermodel.f, for .xlsx workbooks.
package org.apache.poi.xssf.usermodel;

public class r extends org.apache.poi.hssf.usermodel.f {
    private static final r instance = new r();

    public static r a() {
        return instance;
    }
}
