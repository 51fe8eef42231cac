/*
 * Writes a small .xls with real POI, loads it through WorkbookFiles.load, then shifts rows or
 * columns on the loaded first sheet and reads formulas and merges back from the POI sheets
 * underneath; every test starts from a fresh book().
 */
package org.apache.poi.ssf;

import com.qo.android.quicksheet.WorkbookFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;

import static org.junit.Assert.assertEquals;

/** What inserting and removing rows and columns does to the formulas (and rows to the merged ranges) below or right of them. */
@RunWith(RobolectricTestRunner.class)
public class RowColumnShiftRulesTest {

    @Test
    public void insertedRowsMoveFormulasAndMergesDownAndRemovingThemMovesThemBack() throws Exception {
        p workbook = book();
        o prices = workbook.a(0);
        prices.a(1, 1, false); // two rows at row 2
        // The SUM cell moves from row index 3 to 5 and its range grows from B1:B3 to B1:B5 because
        // the new rows fall inside it; the Notes formula follows B4 to B6, and C5:D6 becomes
        // C7:D8.
        assertEquals("SUM(B1:B5)", formula(workbook, 0, 5, 1));
        assertEquals("Prices!B6*2", formula(workbook, 1, 0, 0));
        assertEquals("C7:D8", prices.sheet.getMergedRegion(0).formatAsString());
        prices.b(1, 1); // and away again
        // Removing the same rows must restore every address exactly.
        assertEquals("SUM(B1:B3)", formula(workbook, 0, 3, 1));
        assertEquals("Prices!B4*2", formula(workbook, 1, 0, 0));
        assertEquals("C5:D6", prices.sheet.getMergedRegion(0).formatAsString());
    }

    @Test
    public void anInsertedColumnMovesFormulasRight() throws Exception {
        p workbook = book();
        o prices = workbook.a(0);
        prices.b(1, 0, false); // one column at B
        // Column B becomes C in both the local SUM and the cross-sheet reference, so the SUM cell
        // is now read at column index 2.
        assertEquals("SUM(C1:C3)", formula(workbook, 0, 3, 2));
        assertEquals("Prices!C4*2", formula(workbook, 1, 0, 0));
    }

    private static String formula(p workbook, int sheet, int row, int column) {
        // Zero-based sheet, row and column; an absent row or cell makes getRow or getCell return
        // null and the chain throw NullPointerException.
        return workbook.a(sheet).sheet.getRow(row).getCell(column).getCellFormula();
    }

    /** "Prices": B1:B3 1..3, B4 =SUM(B1:B3), C5:D6 merged; "Notes": A1 =Prices!B4*2. */
    private static p book() throws Exception {
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            Sheet prices = wb.createSheet("Prices");
            for (int r = 0; r < 3; r++) {
                prices.createRow(r).createCell(1).setCellValue(r + 1);
            }
            prices.createRow(3).createCell(1).setCellFormula("SUM(B1:B3)");
            prices.addMergedRegion(new CellRangeAddress(4, 5, 2, 3));
            wb.createSheet("Notes").createRow(0).createCell(0).setCellFormula("Prices!B4*2");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            return WorkbookFiles.load(out.toByteArray(), false, null);
        }
    }
}
