/*
 * Formats one cell of a loaded sample workbook, once in xls and once in xlsx form, saves to bytes,
 * loads those bytes again and checks font, fill and border values on the reloaded cell and its
 * neighbour. The helper's two branches build a format-specific font, plus a fill in the xlsx
 * branch and extra calls on the copied style in the xls branch. Shared calls then set the rest
 * before the style is registered with addFormat and handed to the cell. The third test builds an
 * inline string of two runs, the second with its own run properties, and checks that text and
 * properties survive a save.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.b;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFill;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.apache.poi.xssf.usermodel.XPOIInlineString;
import org.apache.poi.xssf.usermodel.XPOIRichTextRun;
import org.apache.poi.xssf.usermodel.XPOIRunProperties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;

/**
 * Formatting a cell as the app's format actions do (a copy of the cell's style, changed, then
 * registered and given to the cell), saving, and loading back: font, fill and borders stay.
 */
@RunWith(RobolectricTestRunner.class)
public class CellStyleSaveTest {
    /**
     * Packed ARGB ints with full alpha in the top byte.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    private p formatSaveReload(boolean xlsx) throws Exception {
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(xlsx), xlsx, new WorkbookFiles.Progress());
        // tea is reached by the path a(0).b(1).b(0); assertFormatted follows the same path on the
        // reloaded workbook, and the path ending b(1) for the neighbour left alone.
        b tea = workbook.a(0).b(1).b(0);
        d style = workbook.a(tea.a());
        IFont font;
        if (xlsx) {
            XPOIFont xlsxFont = new XPOIFont();
            xlsxFont.c(true);
            xlsxFont.a(true);
            xlsxFont.e(true);
            xlsxFont.a(14.0);
            xlsxFont.a(new XPOIColor((short) 255, (short) 0, (short) 0, (short) 255));
            XPOIFill fill = new XPOIFill();
            // The four shorts passed here are the ones the fill-colour check expects back.
            fill.a().a(new XPOIColor((short) 255, (short) 255, (short) 0, (short) 0));
            ((org.apache.poi.xssf.usermodel.h) style).a(fill);
            font = xlsxFont;
        } else {
            N xls = (N) workbook;
            org.apache.poi.hssf.usermodel.s xlsFont = xls.a();
            xlsFont.d((short) 700);
            xlsFont.a(true);
            xlsFont.a((byte) 1);
            xlsFont.b((short) 14);
            // The xls font takes its colour from the workbook's findSimilarColor, yet the check
            // still expects exactly BLUE.
            xlsFont.c(xls.findSimilarColor(BLUE));
            ((org.apache.poi.hssf.usermodel.g) style).m((short) 1);
            ((org.apache.poi.hssf.usermodel.g) style).o(xls.findSimilarColor(RED));
            font = xlsFont;
        }
        // From here both formats share the same calls on the style.
        style.a(font);
        style.e((short) 1);
        // These four values, and the four passed to d below, reappear as expected arrays in
        // assertFormatted.
        style.a(255, 255, 0, 0);
        style.h((short) 2);
        style.d(255, 0, 0, 255);
        // The cell gets whatever addFormat returns for the changed style.
        tea.c(workbook.addFormat(style));

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Written to memory and C_ called before loading again, so the reloaded workbook is built
        // only from the saved bytes.
        workbook.a(saved);
        workbook.C_();
        return WorkbookFiles.load(saved.toByteArray(), xlsx, new WorkbookFiles.Progress());
    }

    private void assertFormatted(p reloaded) {
        d style = reloaded.a(0).b(1).b(0).a();
        IFont font = style.a(reloaded);
        assertEquals(700, font.e());
        assertTrue(font.c());
        assertEquals(1, font.a());
        // 280 is 20 times the 14 that both branches set.
        assertEquals(280, font.b());
        assertFalse(font.d());
        assertEquals(BLUE, font.a(reloaded));
        assertArrayEquals(new short[] {255, 255, 0, 0}, style.getFillColor().b());
        assertTrue(style.b());
        assertFalse(style.c());
        assertFalse(style.d());
        assertTrue(style.e());
        assertEquals(1, style.getBorderLeft());
        assertEquals(2, style.j());
        assertArrayEquals(new short[] {255, 255, 0, 0}, style.f());
        assertArrayEquals(new short[] {255, 0, 0, 255}, style.getBottomBorderColor());
        // the cell beside it keeps the style it had
        IFont plain = reloaded.a(0).b(1).b(1).a().a(reloaded);
        assertEquals(400, plain.e());
        assertFalse(plain.c());
        assertFalse(reloaded.a(0).b(1).b(1).a().b());
        reloaded.C_();
    }

    @Test
    public void xlsFontFillAndBordersStayAfterSave() throws Exception {
        assertFormatted(formatSaveReload(false));
    }

    @Test
    public void xlsxFontFillAndBordersStayAfterSave() throws Exception {
        assertFormatted(formatSaveReload(true));
    }

    @Test
    public void xlsxRichTextRunsStayAfterSave() throws Exception {
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(true), true, new WorkbookFiles.Progress());
        XPOIInlineString text = new XPOIInlineString();
        XPOIRichTextRun plain = new XPOIRichTextRun();
        plain.a("Green ");
        XPOIRichTextRun bold = new XPOIRichTextRun();
        bold.a("tea");
        XPOIRunProperties properties = new XPOIRunProperties();
        properties.c(true);
        properties.a(new XPOIColor((short) 255, (short) 0, (short) 128, (short) 0));
        bold.a(properties);
        text.a(plain);
        text.a(bold);
        // b() is called after both runs are added and before the string goes to the cell.
        text.b();
        ((org.apache.poi.xssf.usermodel.e) workbook.a(0).b(1).b(0)).a(text);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        workbook.a(saved);
        workbook.C_();

        p reloaded = WorkbookFiles.load(saved.toByteArray(), true, new WorkbookFiles.Progress());
        b tea = reloaded.a(0).b(1).b(0);
        // The plain text is the runs joined: "Green " and "tea" make "Green tea".
        assertEquals("Green tea", tea.c());
        List<XPOIRichTextRun> runs = ((org.apache.poi.xssf.usermodel.e) tea).getStringItem().a_();
        // Only the last run is checked, so the test holds however many runs come before it.
        assertEquals("tea", runs.get(runs.size() - 1).getText());
        XPOIRunProperties read = runs.get(runs.size() - 1).a();
        assertTrue(read.isBold());
        assertFalse(read.isItalic());
        assertArrayEquals(new short[] {255, 0, 128, 0}, read.getColor().b());
        // The value reached by a(0).b(0).b(0), which was never given rich text, reads back with no
        // runs.
        assertTrue(((org.apache.poi.xssf.usermodel.e) reloaded.a(0).b(0).b(0)).getStringItem().a_().isEmpty());
        reloaded.C_();
    }
}
