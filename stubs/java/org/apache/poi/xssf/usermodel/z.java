// Replacement of the fork's .xlsx recalculation collector (see ssf.FormulaCollector): evaluates every formula of
// the workbook and gives the cells it evaluated.
package org.apache.poi.xssf.usermodel;

import java.util.HashSet;

public class z extends org.apache.poi.ssf.FormulaCollector {
    public z(s workbook) {
        super(workbook);
    }

    public static HashSet<org.apache.poi.ssf.c> a(s workbook, z collector) {
        return collect(workbook, collector);
    }
}
