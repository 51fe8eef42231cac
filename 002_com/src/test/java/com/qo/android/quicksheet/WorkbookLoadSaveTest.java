/*
 * Round-trips the sample workbook in each format: load through WorkbookFiles.load, check every
 * fixture value with assertSample, edit three cells, save to memory, reload, restore the edited
 * cells and check the sample again. A saver attached to the workbook is queried before and after
 * the edits and after the save.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.j;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.apache.poi.ssf.utils.d;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;

/**
 * The load and save halves of opening and saving a workbook: .xlsx through XlsxLoader, .xls through
 * XlsLoader, then the model's save.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbookLoadSaveTest {
    /**
     * Runs before each test so TempFileManager is set up with the application before any load or
     * save.
     */
    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    /**
     * Expected values mirror WorkbookFiles.sample with zero-based row and column indexes, so
     * column D is 3 and row 2 is 1.
     */
    private void assertSample(p workbook, boolean xlsx) {
        assertEquals(2, workbook.getNumberOfSheets());
        assertEquals("Prices", workbook.getSheetName(0));
        assertEquals("Notes", workbook.getSheetName(1));
        assertEquals(1, workbook.getActiveSheetIndex());
        assertEquals("Prices in euros", workbook.b().b(0).b(0).c());
        o prices = workbook.a(0);
        assertEquals(0, prices.f());
        assertEquals("Item", prices.b(0).b(0).c());
        assertEquals(1, prices.b(0).b(0).e());
        assertEquals(2.5, prices.b(1).b(1).getNumericCellValue(), 0);
        org.apache.poi.ssf.b sum = prices.b(3).b(1);
        assertEquals(2, sum.e());
        assertEquals("SUM(B2:B3)", sum.getCellFormula());
        assertEquals(0, sum.f());
        // 6.5 is the cached SUM of 2.5 and 4 that sample stored with evaluateAll.
        assertEquals(6.5, sum.getNumericCellValue(), 0);
        assertEquals(WorkbookFiles.DATE.getTime(), prices.b(1).b(2).getDateCellValue());
        // The text comes out through the yyyy-mm-dd format set on that cell.
        assertEquals("2024-03-15", prices.b(1).b(2).getValueText());
        assertEquals(4, prices.b(2).b(2).e());
        assertEquals("TRUE", prices.b(2).b(2).getValueText());
        assertEquals(5, prices.b(3).b(2).e());
        assertEquals("#DIV/0!", prices.b(3).b(2).c());
        assertEquals(3, prices.b(3).b(0).e());
        assertEquals(Collections.singletonList(new b(1, 4, 2, 5, 0)), new d(prices).a());
        assertEquals(new a(0, 3, 0), new d(prices).getOrigin(new a(1, 4, 0)));
        assertEquals(Collections.singleton(3), prices.getHiddenColumns());
        assertEquals(3000, prices.getColumnWidth(3));
        assertEquals(600, prices.b(1).b());
        j link = prices.b(1).b(0).getHyperlink();
        assertEquals("https://example.org/tea", link.a());
        assertEquals("Tea page", link.b());
        assertEquals(1, link.e());
        assertEquals(2, link.getFirstRow());
        // Tables exist only in the .xlsx sample.
        if (xlsx) {
            assertEquals(Collections.singleton("Menu"), ((XPOISheet) prices).getTableNames());
            assertEquals("A1:B3", ((XPOISheet) prices).a("Menu").a());
        }
    }

    private void loadEditSaveReload(boolean xlsx) throws Exception {
        WorkbookFiles.Progress progress = new WorkbookFiles.Progress();
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(xlsx), xlsx, progress);
        assertSample(workbook, xlsx);
        // Progress counts are checked for .xls alone; both total and steps reach 5.
        if (!xlsx) {
            assertEquals(5, progress.total);
            assertEquals(5, progress.steps);
        }

        org.apache.poi.hssf.usermodel.f saver = xlsx ? org.apache.poi.xssf.usermodel.r.a() : org.apache.poi.hssf.usermodel.f.a();
        saver.a(workbook);
        // The saver reports true once attached, false after the edits below and true again after
        // the workbook is written.
        assertTrue(saver.b());
        workbook.a(0).createRow(5).a(0).a("Scones");
        workbook.a(0).b(5).a(1).a(3.25);
        // B2 is given =B3*2, which the reload must report as the formula B3*2.
        workbook.a(0).b(1).b(1).a("=B3*2");
        assertFalse(saver.b());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        workbook.a(saved);
        assertTrue(saver.b());
        saver.release();
        workbook.C_();

        // A fresh Progress is used because the first one has already counted.
        p reloaded = WorkbookFiles.load(saved.toByteArray(), xlsx, new WorkbookFiles.Progress());
        o prices = reloaded.a(0);
        assertEquals("Scones", prices.b(5).b(0).c());
        assertEquals(3.25, prices.b(5).b(1).getNumericCellValue(), 0);
        assertEquals("B3*2", prices.b(1).b(1).getCellFormula());
        // Before the sample check B2 gets 2.5 again and A6 an empty string, so only the sample's
        // own values remain to compare.
        prices.b(1).b(1).a(2.5);
        prices.b(5).b(0).a("");
        assertSample(reloaded, xlsx);
        reloaded.C_();
    }

    @Test
    public void xlsLoadsWithEveryValueSavesAndLoadsBack() throws Exception {
        loadEditSaveReload(false);
    }

    @Test
    public void xlsxLoadsWithEveryValueSavesAndLoadsBack() throws Exception {
        loadEditSaveReload(true);
    }
}
