package org.apache.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.j;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.apache.poi.ssf.utils.d;
import org.apache.poi.ssf.utils.g;
import org.apache.poi.util.exceptions.InvalidFormatException;
import org.apache.poi.util.exceptions.StorageException;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The load and save halves of opening and saving a workbook, through the constructors XlsLoader and XlsxLoader call. */
public class WorkbookLoadSaveTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Counts what the reader reports, as the app's ProgressTracker receives it. */
    private static final class Progress implements org.apache.poi.common.b {
        int total = -1;
        int steps;

        @Override
        public void a(int count) {
            total = count;
        }

        @Override
        public boolean a() {
            steps++;
            return true;
        }
    }

    private p load(byte[] data, boolean xlsx, org.apache.poi.common.b progress) throws Exception {
        String tempDir = temp.getRoot().getPath();
        if (!xlsx) {
            org.apache.poi.hssf.usermodel.N workbook =
                    new org.apache.poi.hssf.usermodel.N(new ByteArrayInputStream(data), progress, new g());
            workbook.setTempDir(tempDir);
            return workbook;
        }
        WorkbookFiles.Cache cache = new WorkbookFiles.Cache();
        org.apache.poi.xssf.usermodel.s workbook = new org.apache.poi.xssf.usermodel.s(new ByteArrayInputStream(data),
                new org.apache.poi.commonxml.processors.a(tempDir, cache), new g());
        workbook.a(cache);
        return workbook;
    }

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
        assertEquals(6.5, sum.getNumericCellValue(), 0);
        assertEquals(WorkbookFiles.DATE.getTime(), prices.b(1).b(2).getDateCellValue());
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
        if (xlsx) {
            assertEquals(Collections.singleton("Menu"), ((XPOISheet) prices).getTableNames());
            assertEquals("A1:B3", ((XPOISheet) prices).a("Menu").a());
        }
    }

    private void loadEditSaveReload(boolean xlsx) throws Exception {
        Progress progress = new Progress();
        p workbook = load(WorkbookFiles.sample(xlsx), xlsx, progress);
        assertSample(workbook, xlsx);
        if (!xlsx) {
            assertEquals(5, progress.total);
            assertEquals(5, progress.steps);
        }

        org.apache.poi.hssf.usermodel.f saver = xlsx ? org.apache.poi.xssf.usermodel.r.a() : org.apache.poi.hssf.usermodel.f.a();
        saver.a(workbook);
        assertTrue(saver.b());
        workbook.a(0).createRow(5).a(0).a("Scones");
        workbook.a(0).b(5).a(1).a(3.25);
        workbook.a(0).b(1).b(1).a("=B3*2");
        assertFalse(saver.b());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        workbook.a(saved);
        assertTrue(saver.b());
        saver.release();
        workbook.C_();

        p reloaded = load(saved.toByteArray(), xlsx, new Progress());
        o prices = reloaded.a(0);
        assertEquals("Scones", prices.b(5).b(0).c());
        assertEquals(3.25, prices.b(5).b(1).getNumericCellValue(), 0);
        assertEquals("B3*2", prices.b(1).b(1).getCellFormula());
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

    private void assertFails(byte[] data, Class<? extends RuntimeException> expected) throws Exception {
        for (boolean xlsx : new boolean[] {false, true}) {
            try {
                load(data, xlsx, new Progress());
                fail("read as " + (xlsx ? ".xlsx" : ".xls"));
            } catch (RuntimeException e) {
                assertEquals(expected, e.getClass());
            }
        }
    }

    @Test
    public void brokenFilesEndInTheExceptionsTheAppCatches() throws Exception {
        assertFails("Item;Price\nTea;2.5\n".getBytes("UTF-8"), InvalidFormatException.class);
        for (boolean xlsx : new boolean[] {false, true}) {
            byte[] whole = WorkbookFiles.sample(xlsx);
            try {
                load(Arrays.copyOf(whole, whole.length / 2), xlsx, new Progress());
                fail("truncated");
            } catch (StorageException e) {
                // the app reports 15: cannot open
            }
            try {
                load(WorkbookFiles.encrypted(xlsx), xlsx, new Progress());
                fail("encrypted");
            } catch (EncryptedDocumentException e) {
                // the app reports 98
            }
        }
    }
}
