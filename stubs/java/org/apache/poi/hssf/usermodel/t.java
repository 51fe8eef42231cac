// Replacement of the fork's .xls recalculation collector (see ssf.FormulaCollector): evaluates every formula of
// the workbook and gives the cells it evaluated.
package org.apache.poi.hssf.usermodel;

import java.util.HashSet;

public class t extends org.apache.poi.ssf.FormulaCollector {
    public t(N workbook) {
        super(workbook);
    }

    public static HashSet<org.apache.poi.ssf.c> a(N workbook, t collector) {
        return collect(workbook, collector);
    }
}
