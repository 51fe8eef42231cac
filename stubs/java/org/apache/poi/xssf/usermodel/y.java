// Replacement of the fork's .xlsx workbook as the formula parser reads it.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;

public class y {
    public static XSSFEvaluationWorkbook a(s workbook) {
        return XSSFEvaluationWorkbook.create(workbook.poiWorkbook());
    }
}
