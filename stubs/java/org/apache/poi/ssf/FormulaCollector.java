// The part that the fork's recalculation collectors (hssf.usermodel.t for .xls, xssf.usermodel.z for .xlsx) share,
// on Apache POI's formula evaluator: evaluates every formula of a workbook and keeps the evaluator of the last
// recalculation with the values it worked out.
package org.apache.poi.ssf;

import java.util.HashSet;

import org.apache.poi.hssf.util.CellReference;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.CellType;
import realpoi.org.apache.poi.ss.usermodel.FormulaEvaluator;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;

public abstract class FormulaCollector {
    private static FormulaEvaluator cache;
    private final FormulaEvaluator evaluator;

    protected FormulaCollector(p workbook) {
        evaluator = workbook.workbook.getCreationHelper().createFormulaEvaluator();
    }

    /** Whether the values of a recalculation are cached. */
    public static boolean a() {
        return cache != null;
    }

    /** Lets go of the cached values. */
    public static void b() {
        cache = null;
    }

    /** Evaluates every formula of the workbook, keeping each result in its cell; returns the cells evaluated. */
    protected static HashSet<c> collect(p workbook, FormulaCollector collector) {
        cache = collector.evaluator;
        HashSet<c> evaluated = new HashSet<c>();
        for (Sheet sheet : workbook.workbook) {
            for (Row row : sheet) {
                for (Cell cell : row) {
                    if (cell.getCellType() == CellType.FORMULA) {
                        cache.evaluateFormulaCell(cell);
                        evaluated.add(new CellReference(sheet.getSheetName(), cell.getRowIndex(), cell.getColumnIndex(), true, true));
                    }
                }
            }
        }
        return evaluated;
    }
}
