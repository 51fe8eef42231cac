/*
 * Sets ten catalogue number formats on cells of row 10 in a sample workbook, saves and reloads it,
 * and rebuilds each cell's displayed text the way the renderer does. Each result is compared with
 * the expected string, for both .xls and .xlsx. A separate test parses catalogue codes with
 * NumberFormatInfo and checks the category, ids, currency and locale it reports, and a last one
 * checks Swiss currency symbols.
 */
package com.qo.android.quicksheet.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.apache.poi.ssf.b;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.p;
import org.apache.poi.ssf.utils.e;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

/**
 * Number formats from the app's catalogue, set on cells, saved and loaded back: each cell shows its
 * value as the format says (the style's text, then NumberFormatter's steps as the cell renderer
 * runs them), and NumberFormatInfo reads the format back as the format dialog shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatDisplayTest {
    private Locale locale;

    @Before
    public void init() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
        locale = Locale.getDefault();
        // Grouping commas, the decimal point and display names all follow the default locale, so
        // it is pinned to US here and put back afterwards so other tests keep theirs.
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Each call styles one column of row 10: the style from workbook.a(cell.a()) is given the
     * format text, and only the result of addFormat is set on the cell.
     */
    private static void put(p workbook, int column, double value, String format) {
        b cell = workbook.a(0).createRow(10).a(column);
        cell.a(value);
        d style = workbook.a(cell.a());
        style.a(format);
        cell.c(workbook.addFormat(style));
    }

    /** What the cell renderer shows for a number cell. */
    private static String shown(b cell) {
        // The order matters: stripNegativeSign works on the style's text before
        // applyFractionFormat, which also gets the raw value.
        String format = cell.a().a();
        double value = cell.getNumericCellValue();
        String text = cell.a().b(cell);
        text = NumberFormatter.stripNegativeSign(format, text);
        return NumberFormatter.applyFractionFormat(format, text, value);
    }

    private void assertShown(boolean xlsx) throws Exception {
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(xlsx), xlsx, new WorkbookFiles.Progress());
        put(workbook, 0, 1234.5, e.a());
        put(workbook, 1, 3.14159, e.a(2, false, 0));
        put(workbook, 2, -1234.5, e.a(1, true, 2));
        put(workbook, 3, 0.125, e.a(1));
        put(workbook, 4, -1234.5, e.a(2, 2, "$", true, 0x409));
        put(workbook, 5, 45366, e.a.get(0));
        put(workbook, 6, 0.75, e.b.get(0));
        put(workbook, 7, 1.3, "#\\ ?/4");
        put(workbook, 8, 2.3333, "# ??/??");
        put(workbook, 9, 42, e.b());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        workbook.a(saved);
        workbook.C_();

        p reloaded = WorkbookFiles.load(saved.toByteArray(), xlsx, new WorkbookFiles.Progress());
        m row = reloaded.a(0).b(10);
        // Traced examples: -1234.5 in the parenthesised formats shows as (1,234.5) with no minus,
        // 0.125 as 12.5%, 0.75 of a day as 18:00, 1.3 to the nearest quarter as 1 1/4, and 2.3333
        // with two-digit denominators as 2 1/3.
        String[] expected = {"1234.5", "3.14", "(1,234.5)", "12.5%", "($1,234.50)", "3/15/24", "18:00", "1 1/4", "2 1/3", "42"};
        for (int column = 0; column < expected.length; column++) {
            assertEquals("column " + column, expected[column], shown(row.b(column)));
        }
        reloaded.C_();
    }

    @Test
    public void xlsCellsShowTheirFormats() throws Exception {
        assertShown(false);
    }

    @Test
    public void xlsxCellsShowTheirFormats() throws Exception {
        assertShown(true);
    }

    @Test
    public void catalogueCodesReadBackAsTheDialogShowsThem() {
        NumberFormatInfo number = NumberFormatInfo.parse(e.a(3, true, 2), null);
        assertEquals(1, number.getCategory());
        assertEquals(3, number.getFormatId());
        assertEquals(true, number.hasFill());
        assertEquals(2, number.getSubType());
        NumberFormatInfo percent = NumberFormatInfo.parse(e.a(1), null);
        assertEquals(6, percent.getCategory());
        assertEquals(1, percent.getFormatId());
        assertEquals(7, NumberFormatInfo.parse(e.b(2), null).getCategory());
        assertEquals(4, NumberFormatInfo.parse(e.a.get(1), null).getCategory());
        assertEquals(5, NumberFormatInfo.parse(e.b.get(1), null).getCategory());
        assertEquals(8, NumberFormatInfo.parse(e.b(), null).getCategory());
        NumberFormatInfo euro = NumberFormatInfo.parse(e.a(2, 1, "€", false, 0x407), null);
        assertEquals(2, euro.getCategory());
        assertEquals("€", euro.getCurrencyText());
        assertEquals(0x407, euro.getLocaleId());
        assertEquals(2, euro.getFormatId());
        assertEquals(1, euro.getSubType());
        // Both sides use the default locale, which init pins to US, so the expected pattern is the
        // currency sign, a space and the English display name of Locale.GERMANY.
        assertEquals("€ " + Locale.GERMANY.getDisplayName(), euro.getNumberPattern());
        NumberFormatInfo accounting = NumberFormatInfo.parse(e.b(0, 0, "$", true, 0x409), null);
        assertEquals(3, accounting.getCategory());
        assertEquals(0, accounting.getFormatId());
    }

    @Test
    public void swissLocalesGetTheirOwnCurrencySigns() {
        // de-LI and fr-CH get different signs, so the symbol depends on the language as well as
        // the country.
        assertEquals("CHF", CurrencyUtils.currencySymbol(new Locale("de", "LI")));
        assertEquals("SFr.", CurrencyUtils.currencySymbol(new Locale("fr", "CH")));
        assertEquals(0x100C, org.apache.poi.common.a.a(new Locale("fr", "CH")));
    }
}
