// Replacement of the fork's cell error texts, backed by Apache POI's FormulaError.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.FormulaError;

public class n {
    /** The text of an error code, e.g. "#DIV/0!" for 7. */
    public static String a(int errorCode) {
        return FormulaError.forInt(errorCode).getString();
    }
}
