// Replacement of the fork's .xls sheet, backed by Apache POI's HSSFSheet.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.Sheet;

public class K extends org.apache.poi.ssf.o {
    K(Sheet sheet, N workbook) {
        super(sheet, workbook);
    }

    @Override
    protected org.apache.poi.ssf.b newCell(Cell cell, org.apache.poi.ssf.m row) {
        return new e(cell, row);
    }
}
