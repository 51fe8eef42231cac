// Replacement of the fork's .xls formula helpers of copy and paste: the workbook as the formula parser reads it,
// and a sheet's external sheet index, as .xls 3-D references name sheets.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;

public class q {
    public static HSSFEvaluationWorkbook a(N workbook) {
        return HSSFEvaluationWorkbook.create(workbook.poiWorkbook());
    }

    public static int a(org.apache.poi.ssf.o sheet, N workbook) {
        return a(workbook).getExternalSheetIndex(workbook.getSheetName(sheet.f()));
    }
}
