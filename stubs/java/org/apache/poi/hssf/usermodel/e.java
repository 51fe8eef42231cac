// Replacement of the fork's .xls cell, backed by Apache POI's HSSFCell.
package org.apache.poi.hssf.usermodel;

import org.apache.poi.hssf.record.formula.T;
import org.apache.poi.ss.formula.FormulaParser;

import realpoi.org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.Cell;

public class e extends org.apache.poi.ssf.b {
    e(Cell cell, org.apache.poi.ssf.m row) {
        super(cell, row);
    }

    /** The tokens of the cell's formula. */
    public T[] getFormulaTokens() {
        return FormulaParser.a(getCellFormula(), HSSFEvaluationWorkbook.create((HSSFWorkbook) cell.getSheet().getWorkbook()));
    }

    /** The cell's text with its runs. */
    public D getRichText() {
        return new D(cell);
    }

    /**
     * Sets the row a cell taken out of its row goes into. The row that takes the cell (ssf.m.c) gives it its index, so
     * nothing is kept here.
     */
    public void d(int row) {
    }
}
