// Replacement of the fork's switch between the .xls and .xlsx function tables, which the app sets before
// it loads a workbook. Apache POI's parser and evaluator take the table from the workbook's own version,
// so the switch has nothing left to choose.
package org.apache.poi.hssf.record.formula.function;

public class d {
    /** True before an .xls workbook loads, false before an .xlsx one. */
    public static void a(boolean xls) {
    }
}
