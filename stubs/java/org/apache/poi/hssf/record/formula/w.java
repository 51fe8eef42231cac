// Replacement of the fork's helpers that move the references of formula tokens when cells are copied or moved
// (to other cells or to another sheet).
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.SpreadsheetVersion;
import realpoi.org.apache.poi.ss.formula.NameIdentifier;
import realpoi.org.apache.poi.ss.formula.SheetIdentifier;
import realpoi.org.apache.poi.ss.formula.ptg.Area3DPtg;
import realpoi.org.apache.poi.ss.formula.ptg.Area3DPxg;
import realpoi.org.apache.poi.ss.formula.ptg.AreaPtg;
import realpoi.org.apache.poi.ss.formula.ptg.AreaPtgBase;
import realpoi.org.apache.poi.ss.formula.ptg.Ref3DPtg;
import realpoi.org.apache.poi.ss.formula.ptg.Ref3DPxg;
import realpoi.org.apache.poi.ss.formula.ptg.RefPtg;
import realpoi.org.apache.poi.ss.formula.ptg.RefPtgBase;
import realpoi.org.apache.poi.ss.util.AreaReference;
import realpoi.org.apache.poi.ss.util.CellReference;

public class w {
    /** Whether the cell (row, column) lies in the range top..bottom, left..right. */
    public static boolean a(int row, int column, int top, int left, int bottom, int right) {
        return top <= row && row <= bottom && left <= column && column <= right;
    }

    /** Whether the area firstRow..lastRow, firstColumn..lastColumn shares a cell with the range top..bottom, left..right. */
    public static boolean a(int firstRow, int firstColumn, int lastRow, int lastColumn, int top, int left, int bottom,
            int right) {
        return firstRow <= bottom && top <= lastRow && firstColumn <= right && left <= lastColumn;
    }

    /** The reference moved by rows and columns, as a reference to moved cells moves with them. */
    public static T a(aa reference, int rows, int columns) {
        aa moved = (aa) reference.copy();
        moved.shift(rows, columns, true);
        return moved;
    }

    /** The area moved by rows and columns, as a reference to moved cells moves with them. */
    public static T a(j area, int rows, int columns) {
        j moved = (j) area.copy();
        moved.shift(rows, columns, true);
        return moved;
    }

    /** Shifts the relative parts of every reference by rows and columns, as in a formula copied that far. */
    public static void a(T[] formula, int rows, int columns) {
        for (T token : formula) {
            if (token instanceof aa) {
                ((aa) token).shift(rows, columns, false);
            } else if (token instanceof j) {
                ((j) token).shift(rows, columns, false);
            }
        }
    }

    /**
     * Makes the references to the formula's own sheet name the sheet with this index of the open workbook
     * (hssf.usermodel.chart.b.a), so that the formula, put on another sheet, still refers to the same cells.
     */
    public static void e(T[] formula, int sheetIndex) {
        org.apache.poi.ssf.p workbook = org.apache.poi.hssf.usermodel.chart.b.a;
        String name = workbook.getSheetName(sheetIndex);
        boolean xls = workbook instanceof org.apache.poi.hssf.usermodel.N;
        int sheet = xls ? org.apache.poi.hssf.usermodel.q.a((org.apache.poi.hssf.usermodel.N) workbook).getExternalSheetIndex(name)
                : sheetIndex;
        SheetIdentifier id = new SheetIdentifier(null, new NameIdentifier(name, false));
        SpreadsheetVersion version = xls ? SpreadsheetVersion.EXCEL97 : SpreadsheetVersion.EXCEL2007;
        for (int i = 0; i < formula.length; i++) {
            if (formula[i] instanceof Z) {
                RefPtg ref = (RefPtg) formula[i].toPoi();
                CellReference cell = new CellReference(ref.getRow(), ref.getColumn(), !ref.isRowRelative(), !ref.isColRelative());
                formula[i] = new W(xls ? new Ref3DPtg(cell, sheet) : new Ref3DPxg(id, cell), sheet);
            } else if (formula[i] instanceof c) {
                AreaPtg area = (AreaPtg) formula[i].toPoi();
                AreaReference range = new AreaReference(
                        new CellReference(area.getFirstRow(), area.getFirstColumn(), !area.isFirstRowRelative(), !area.isFirstColRelative()),
                        new CellReference(area.getLastRow(), area.getLastColumn(), !area.isLastRowRelative(), !area.isLastColRelative()),
                        version);
                formula[i] = new d(xls ? new Area3DPtg(range, sheet) : new Area3DPxg(id, range), sheet);
            }
        }
    }

    /** The reference moved by rows and columns and made a reference to that cell of the sheet the cells went to. */
    public static T a(Z reference, int rows, int columns, org.apache.poi.ssf.o sheet) {
        return onSheet(a((aa) reference, rows, columns), sheet);
    }

    /** As a(Z, int, int, o), for a reference naming a sheet. */
    public static T a(W reference, int rows, int columns, org.apache.poi.ssf.o sheet) {
        return onSheet(a((aa) reference, rows, columns), sheet);
    }

    /** The area moved by rows and columns and made an area of the sheet the cells went to. */
    public static T a(c area, int rows, int columns, org.apache.poi.ssf.o sheet) {
        return onSheet(a((j) area, rows, columns), sheet);
    }

    /** As a(c, int, int, o), for an area naming a sheet. */
    public static T a(d area, int rows, int columns, org.apache.poi.ssf.o sheet) {
        return onSheet(a((j) area, rows, columns), sheet);
    }

    /** The reference or area, as a plain one to the same cells, made to name the sheet as e(T[], int) does. */
    private static T onSheet(T token, org.apache.poi.ssf.o sheet) {
        T[] formula = new T[1];
        if (token instanceof aa) {
            RefPtgBase ref = (RefPtgBase) token.toPoi();
            formula[0] = new Z(new RefPtg(ref.getRow(), ref.getColumn(), ref.isRowRelative(), ref.isColRelative()));
        } else {
            AreaPtgBase area = (AreaPtgBase) token.toPoi();
            formula[0] = new c(new AreaPtg(area.getFirstRow(), area.getLastRow(), area.getFirstColumn(), area.getLastColumn(),
                    area.isFirstRowRelative(), area.isLastRowRelative(), area.isFirstColRelative(), area.isLastColRelative()));
        }
        e(formula, sheet.getWorkbook().a(sheet));
        return formula[0];
    }
}
