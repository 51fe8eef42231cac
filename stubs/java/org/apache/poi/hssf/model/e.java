// Replacement of the fork's formula text helpers, on Apache POI's FormulaParser and FormulaRenderer.
package org.apache.poi.hssf.model;

import org.apache.poi.hssf.record.formula.T;
import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.hssf.usermodel.q;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.xssf.usermodel.s;
import org.apache.poi.xssf.usermodel.y;

import realpoi.org.apache.poi.ss.formula.FormulaParsingWorkbook;
import realpoi.org.apache.poi.ss.formula.FormulaRenderer;
import realpoi.org.apache.poi.ss.formula.FormulaRenderingWorkbook;

public class e {
    /** Parses formula (without its "=") against the workbook; throws FormulaParser's exceptions if it does not parse. */
    public static void a(String formula, org.apache.poi.ssf.p workbook) {
        FormulaParser.a(formula, book(workbook));
    }

    /** The text of the tokens, without "=". */
    public static String a(org.apache.poi.ssf.p workbook, T[] formula) {
        return FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) book(workbook), T.toPoi(formula));
    }

    private static FormulaParsingWorkbook book(org.apache.poi.ssf.p workbook) {
        return workbook instanceof N ? q.a((N) workbook) : y.a((s) workbook);
    }
}
