/*
 * Formats ranges, whole rows and whole columns through the contextual bar's menus and the palette
 * helpers, then reads back cell styles, fonts and the spans the grid would draw. Each test writes
 * a six-value workbook with Apache POI and opens it, keeping the activity in sheet and its
 * document model in model. Tests that loop over both formats finish the activity and reopen, so
 * these fields then point at the new one. Selections are made with a tap plus Shift+arrow keys,
 * menu entries are found by their titles, and idle runs the looper between steps so format actions
 * land before any assertion.
 */
package com.qo.android.quicksheet;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.apps.docs.editors.menu.palettes.BorderStylePalette;
import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState;
import com.qo.android.lormelio.MimeTypeResolver;
import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;
import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.quicksheet.actions.helpers.CurrenciesHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsBorderPaletteListener;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsCellStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsNumberFormatStateHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.d;

import unnamed.ArgbColor;
import unnamed.CurrencyInfo;

import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user formats cells through the editor's Format menu (the contextual bar that Enter
 * opens) on a selected range, on whole rows and columns, undoes and redoes with Ctrl+Z/Ctrl+Y,
 * saves and opens the workbook again.
 */
@RunWith(RobolectricTestRunner.class)
public class QuicksheetFormattingTest {
    /**
     * newFile refuses a name that already exists, so files written in one test carry distinct
     * names, set apart by their extension.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open and replaced on each reopen; every helper below reads through it.
     */
    private Quicksheet sheet;
    /**
     * The document model of the open sheet; its getters take row before column.
     */
    private SheetManager model;

    @Test
    public void fontStylesOnARangeAreDrawnAndThePaletteShowsThem() throws Exception {
        // Runs once for .xlsx and once for .xls, so both storage paths get the same checks.
        for (boolean xlsx : new boolean[] {true, false}) {
            open(write(xlsx));
            // A1:B1, since select takes column before row.
            select(0, 0, 1, 0);
            for (String style : new String[] {"Bold", "Italic", "Underline", "Strikethrough"}) {
                pick(style);
            }
            // Both cells of row 0 are checked, so the picks must reach the whole range and not
            // only the tapped cell.
            for (int column = 0; column < 2; column++) {
                IFont font = style(0, column).a(model.getWorkbook());
                assertEquals(700, font.e());
                assertTrue(font.c());
                assertEquals(1, font.a());
                assertTrue(font.d());
            }
            // the grid draws B1's number bold, italic, underlined and struck through
            Spanned drawn = drawn(0, 1);
            assertEquals("2.5", drawn.toString());
            assertEquals(Typeface.BOLD_ITALIC, drawn.getSpans(0, 3, StyleSpan.class)[0].getStyle());
            assertEquals(1, drawn.getSpans(0, 3, UnderlineSpan.class).length);
            assertEquals(1, drawn.getSpans(0, 3, StrikethroughSpan.class).length);
            FontPaletteState state = new QuicksheetsFontStateHelper(model).getFontPaletteState();
            assertTrue(state.isBold() && state.isItalic() && state.isUnderline() && state.isStrikethrough());
            // one Ctrl+Z takes back the last style only, Ctrl+Y gives it again
            key(KeyEvent.KEYCODE_Z, KeyEvent.META_CTRL_ON);
            assertFalse(font(0, 1).d());
            assertEquals(1, font(0, 1).a());
            key(KeyEvent.KEYCODE_Y, KeyEvent.META_CTRL_ON);
            assertTrue(font(0, 1).d());
            // Closes this activity before the next pass opens another one.
            sheet.finish();
        }
    }

    @Test
    public void bordersAlignmentWrapAndMergeOnARange() throws Exception {
        open(write(true));
        // A1:B2; style takes row, then column, so style(0, 1) is B1 and style(1, 0) is A2.
        select(0, 0, 1, 1);
        pick("All borders");
        assertEquals(1, style(0, 1).getBorderLeft());
        assertEquals(1, style(1, 0).getBorderRight());
        // No borders clears them all, so the next pick starts from no edges at all.
        pick("No borders");
        assertEquals(0, style(0, 1).getBorderLeft());
        // Outer border puts edges only on the outside of the range: A1 gets its left edge but no
        // right one, because its right side lies inside.
        pick("Outer border");
        assertEquals(1, style(0, 0).getBorderLeft());
        assertEquals(0, style(0, 0).getBorderRight());
        assertEquals(1, style(1, 1).getBorderRight());
        pick("Align center");
        pick("Align top");
        pick("Wrap text");
        // cell / 2 gives the row and cell % 2 the column, so cell 3 is row 1, column 1, which is
        // B2.
        for (int cell = 0; cell < 4; cell++) {
            d style = style(cell / 2, cell % 2);
            assertEquals(2, style.getHorizontalAlign());
            assertEquals(0, style.getVerticalAlign());
            assertTrue(style.isWrapText());
        }
        // the range stays selected through the formats
        assertEquals("0,0:1,1", range());
        // Merging keeps the top-left value, Tea, as the merged cell's text.
        pick("Merge cells");
        assertEquals("A1:B2", model.getCurrentSheet().getMergedRegions().get(0).formatAsString());
        assertEquals("Tea", model.getCellText(0, 0));
        // Picking the same entry again splits the merge.
        pick("Merge cells");
        assertTrue(model.getCurrentSheet().getMergedRegions().isEmpty());
        // the corners take the merged cell's format, A1's with its top and left border; A3 below keeps its own
        assertEquals(1, style(0, 0).getBorderLeft());
        assertEquals(1, style(1, 0).getBorderLeft());
        assertEquals(1, style(0, 1).i());
        // Row 2, column 0 is A3, outside the range, so it keeps no border and horizontal alignment
        // 0.
        assertEquals(0, style(2, 0).getBorderLeft());
        assertEquals(0, style(2, 0).getHorizontalAlign());
    }

    @Test
    public void numberFormatsShowTheFormattedText() throws Exception {
        open(write(false));
        // a whole row (what a tap on its header selects) takes the format too
        model.updateSelection(new org.apache.poi.ss.util.b(2, 0, 2, org.apache.poi.ss.util.b.a, 0));
        pick("Percentage");
        // Row 2, column 5 is F3, a cell without a value past the data, which the row format
        // reaches as well.
        assertEquals("0%", style(2, 5).a());
        // B3 holds 0.75 and is drawn as 75% once formatted.
        assertEquals("75%", drawn(2, 1).toString());
        // Each entry is row, column, menu title, expected format string, and the expected drawn
        // text (or null when it is not checked); for example row 0, column 1 is B1 holding 2.5,
        // whose half day Time shows as 12:00.
        String[][] formats = {
            {"1", "0", "Percentage", "0%", "25%"}, {"0", "1", "Time", "h:mm", "12:00"},
            {"0", "0", "Text", "@", "Tea"}, {"1", "1", "Currency", "\"$\"#,##0", null},
            {"2", "0", "Number", "0", null}, {"2", "1", "Date", "M/d/yy", null},
        };
        for (String[] format : formats) {
            int row = Integer.parseInt(format[0]);
            int column = Integer.parseInt(format[1]);
            // select takes the column first, so the order is swapped here.
            select(column, row, column, row);
            pick(format[2]);
            // The title is the assertion's message, so a failure names the format that went wrong.
            assertEquals(format[2], format[3], style(row, column).a());
            if (format[4] != null) {
                assertEquals(format[4], drawn(row, column).toString());
            }
        }
    }

    @Test
    public void aMixedSelectionShowsNoCommonStateAndBoldMakesItAllBold() throws Exception {
        open(write(true));
        // A single cell, so the merge state below is DISABLED.
        select(0, 0, 0, 0);
        pick("Bold");
        pick("Wrap text");
        QuicksheetsFontStateHelper fonts = new QuicksheetsFontStateHelper(model);
        QuicksheetsCellStateHelper cells = new QuicksheetsCellStateHelper(model, new QuicksheetsNumberFormatStateHelper(sheet, model));
        assertTrue(fonts.getFontPaletteState().isBold());
        assertTrue(cells.getCellState().isWrapText());
        assertEquals(SwitchStatus.DISABLED, cells.getCellState().getMergeStatus());
        // A1 is bold and wrapped, B1 is neither, so the mixed selection reads as not bold and not
        // wrapped.
        select(0, 0, 1, 0);
        assertFalse(fonts.getFontPaletteState().isBold());
        assertFalse(cells.getCellState().isWrapText());
        // Two cells can be merged, so the state is OFF rather than DISABLED.
        assertEquals(SwitchStatus.OFF, cells.getCellState().getMergeStatus());
        // Bold on a mixed selection sets bold on every cell instead of toggling each one.
        pick("Bold");
        assertTrue(fonts.getFontPaletteState().isBold());
        assertEquals(700, font(0, 1).e());
        pick("Merge cells");
        assertEquals(SwitchStatus.ON, cells.getCellState().getMergeStatus());
    }

    @Test
    public void aChosenCurrencyAndDecimalPlacesGoIntoTheFormat() throws Exception {
        open(write(true));
        // The helper works on the model directly, and idle after each call lets its action run.
        QuicksheetsNumberFormatStateHelper numbers = new QuicksheetsNumberFormatStateHelper(sheet, model);
        CurrencyInfo euro = CurrenciesHelper.getCurrencyForLocale(Locale.GERMANY);
        select(1, 1, 1, 1);
        numbers.setFormatSpec(euro);
        idle();
        assertEquals(NumberFormat.CURRENCY, numbers.getNumberFormat());
        // Either the code or the symbol is accepted in the format string, and the format itself is
        // the failure message.
        assertTrue(style(1, 1).a(), style(1, 1).a().contains("EUR") || style(1, 1).a().contains("\u20ac"));
        select(0, 2, 0, 2);
        pick("Number");
        // Decimal places are changed after Number, so they apply to its format: 0 becomes 0.00.
        numbers.setDecimalPlaces(2);
        idle();
        assertEquals(2, numbers.getDecimalPlaces());
        // Row 2, column 0 is A3.
        assertEquals("0.00", style(2, 0).a());
    }

    @Test
    public void borderLinesColoursAndFontsAsThePalettesHandThem() throws Exception {
        for (boolean xlsx : new boolean[] {true, false}) {
            open(write(xlsx));
            select(0, 0, 1, 1);
            QuicksheetsBorderPaletteListener borders = new QuicksheetsBorderPaletteListener(model);
            // The colour is passed as ARGB, and its four bytes 0xFF, 0xFF, 0x00, 0x00 are expected
            // below as 255, 255, 0, 0.
            borders.onBorderChanged(2, BorderStylePalette.BorderStyle.DASHED, new ArgbColor(0xFFFF0000));
            idle();
            // inner edges only, dashed and red
            assertEquals(0, style(0, 0).getBorderLeft());
            // A1's right side is an inner edge of A1:B2, while its left side is an outer edge.
            assertEquals(3, style(0, 0).getBorderRight());
            assertEquals(3, style(0, 0).j());
            assertEquals(3, style(1, 1).i());
            assertArrayEquals(new short[] {255, 255, 0, 0}, style(0, 0).g());
            // A second call adds to the existing borders instead of replacing them.
            borders.onBorderChanged(1, BorderStylePalette.BorderStyle.MEDIUM, new ArgbColor(0xFF0000FF));
            idle();
            // then the outer edges, medium and blue; the inner ones stay
            assertEquals(2, style(0, 0).getBorderLeft());
            assertEquals(2, style(0, 0).i());
            assertEquals(3, style(0, 0).getBorderRight());
            assertEquals(2, style(1, 1).getBorderRight());
            // 0xFF0000FF splits into 255, 0, 0, 255.
            assertArrayEquals(new short[] {255, 0, 0, 255}, style(0, 0).f());
            // no menu offers font families and sizes (the tablet's Font menu has the styles only)
            QuicksheetsFontStateHelper fonts = new QuicksheetsFontStateHelper(model);
            // Family and size are set through the helper only, and each call is idled so it runs
            // before the next.
            fonts.setFontFamily("Liberation Serif");
            idle();
            fonts.setFontSize(14);
            idle();
            assertEquals("Liberation Serif", font(0, 0).getFontName());
            // The third argument, 0, is the tolerance for comparing doubles.
            assertEquals(14, font(1, 1).getFontHeightInPoints(), 0);
            sheet.finish();
        }
    }

    /**
     * Tablet-sized qualifiers give the contextual bar a Color menu.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void textAndFillColoursFromTheTabletsColorMenu() throws Exception {
        for (boolean xlsx : new boolean[] {true, false}) {
            open(write(xlsx));
            select(0, 0, 1, 1);
            // Blue is taken after the Font color heading and Yellow after Cell fill color, so a
            // same-named entry under the other heading is never picked.
            pick("Color", "Font color", "Blue");
            pick("Color", "Cell fill color", "Yellow");
            // Row 1, column 1 is B2, the far corner, which shows the whole range changed.
            assertEquals(0xFF0000FF, font(1, 1).a(model.getWorkbook()));
            assertEquals(0xFFFFFF00, model.getCell(0, 0).getBackgroundColor());
            // the grid draws the number in blue
            Spanned drawn = drawn(1, 1);
            // The span is looked for over the whole drawn text of B2's number.
            assertEquals(0xFF0000FF, drawn.getSpans(0, drawn.length(), ForegroundColorSpan.class)[0].getForegroundColor());
            sheet.finish();
        }
    }

    @Test
    public void wholeColumnsAndRowsUndoRedoInOneStepAndSurviveSaving() throws Exception {
        for (boolean xlsx : new boolean[] {true, false}) {
            open(write(xlsx));
            // what a tap on column B's header selects
            model.updateSelection(new org.apache.poi.ss.util.b(0, 1, org.apache.poi.ss.util.b.b, 1, 0));
            pick("Bold");
            assertEquals(700, font(1, 1).e());
            // Row 40 has no data, so the column format also reaches cells past the written rows.
            assertEquals(700, font(40, 1).e());
            // A1 is outside column B and keeps 400.
            assertEquals(400, font(0, 0).e());
            model.updateSelection(new org.apache.poi.ss.util.b(1, 0, 1, org.apache.poi.ss.util.b.a, 0));
            pick("Italic");
            assertTrue(font(1, 0).c());
            assertTrue(font(1, 30).c());
            // One Ctrl+Z removes the italic from the whole row in a single step, while the earlier
            // bold on column B stays.
            key(KeyEvent.KEYCODE_Z, KeyEvent.META_CTRL_ON);
            assertFalse(font(1, 0).c());
            assertEquals(700, font(1, 1).e());
            key(KeyEvent.KEYCODE_Y, KeyEvent.META_CTRL_ON);
            assertTrue(font(1, 30).c());

            // Saved in the same format as this pass, then reopened from that file.
            File saved = folder.newFile(xlsx ? "saved.xlsx" : "saved.xls");
            try (OutputStream out = new FileOutputStream(saved)) {
                // writeStream writes the current workbook, edits included, to the stream.
                sheet.writeStream(out);
            }
            sheet.finish();
            // open replaces sheet and model, so the checks below read the reopened workbook.
            open(saved);
            assertEquals(700, font(1, 1).e());
            assertEquals(700, font(40, 1).e());
            assertTrue(font(1, 0).c());
            assertFalse(font(0, 0).c());
            sheet.finish();
        }
    }

    /** The font the cell is drawn with: its style's, else the workbook's default one. */
    private IFont font(int row, int column) {
        d style = style(row, column);
        return style != null ? style.a(model.getWorkbook()) : model.getWorkbook().a();
    }

    private d style(int row, int column) {
        return model.getCell(row, column).getEffectiveStyle();
    }

    private Spanned drawn(int row, int column) {
        // Renders as the grid would, so spans are included along with the text.
        return new CellTextRenderer(model.getCell(row, column)).getDisplayText(true);
    }

    private String range() {
        org.apache.poi.ss.util.b range = model.getSelection();
        // Joins a(), b(), c() and f() of the selection as a,b:c,f; after select(0, 0, 1, 1) the
        // tests expect 0,0:1,1.
        return range.a() + "," + range.b() + ":" + range.c() + "," + range.f();
    }

    /** Taps the first cell, then widens the selection with shift+arrows to the last. */
    private void select(int firstColumn, int firstRow, int lastColumn, int lastRow) throws Exception {
        // The tap uses the current uptime and is idled, so it lands before the arrow keys.
        QuicksheetNavigationTest.tap(sheet, firstColumn, firstRow, SystemClock.uptimeMillis());
        idle();
        // One Shift+Right for each extra column and one Shift+Down for each extra row; select(0,
        // 0, 1, 1) sends one of each and ends on A1:B2.
        for (int i = firstColumn; i < lastColumn; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        }
        for (int i = firstRow; i < lastRow; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        }
    }

    private void key(int code, int meta) throws Exception {
        // Both events go to the grid view with the given meta state, such as META_CTRL_ON for undo
        // and redo or META_SHIFT_ON to widen the selection.
        sheet.getGridController().getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
        sheet.getGridController().getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
        idle();
    }

    /** Picks the entry of the Format menu in the contextual bar, which Enter opens. */
    private void pick(String title) throws Exception {
        pick("Format", null, title);
    }

    /** Picks the entry of a menu of the contextual bar, the first with its title after the heading. */
    private void pick(String menu, String heading, String title) throws Exception {
        // Enter is pressed only when no action mode exists, so a bar that is already open is used
        // as it is.
        if (sheet.menuManager.getActionMode() == null) {
            key(KeyEvent.KEYCODE_ENTER, 0);
        }
        pick(sheet, menu, heading, title);
    }

    /** Picks the entry of a menu of the open contextual bar, the first with its title after the heading. */
    static void pick(Quicksheet sheet, String menu, String heading, String title) throws Exception {
        // Needs an open action mode; its top-level items are the bar's menus, and their submenus
        // hold the entries.
        Menu bar = sheet.menuManager.getActionMode().getMenu();
        for (int i = 0; i < bar.size(); i++) {
            Menu entries = bar.getItem(i).getSubMenu();
            // With no heading, entries count from the start of the submenu.
            boolean seen = heading == null;
            // Only the item titled menu is walked; for any other item the inner loop ends at once.
            for (int j = 0; menu.equals(bar.getItem(i).getTitle().toString()) && j < entries.size(); j++) {
                String entry = entries.getItem(j).getTitle().toString();
                if (seen && title.equals(entry)) {
                    entries.performIdentifierAction(entries.getItem(j).getItemId(), 0);
                    idle();
                    return;
                }
                // Entries after the heading become eligible, so the first match that follows it
                // wins.
                seen |= entry.equals(heading);
            }
        }
        // Reached when no menu holds the entry after the heading.
        throw new AssertionError("no " + title);
    }

    /** The format actions reach the undo container through the main looper. */
    private static void idle() throws InterruptedException {
        // Each round runs what is queued, and the sleep gives work posted from other threads time
        // to arrive for the next round.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void open(File file) throws Exception {
        Uri uri = Uri.fromFile(file);
        sheet = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
        // model must be refreshed after every open, or it would still point at the finished
        // activity's document.
        model = sheet.getGridController().getDocumentController();
    }

    /** A1 "Tea", B1 2.5, A2 0.25, B2 45000.5, A3 1234.5, B3 0.75. */
    private File write(boolean xlsx) throws Exception {
        // The name follows the format, so a test that writes both formats in turn gets two
        // distinct files.
        File file = folder.newFile(xlsx ? "book.xlsx" : "book.xls");
        try (Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet prices = wb.createSheet("Prices");
            Object[] values = {"Tea", 2.5, 0.25, 45000.5, 1234.5, 0.75};
            for (int i = 0; i < values.length; i++) {
                // i / 2 is the row and i % 2 the column, so the values pair up by row: i = 3 goes
                // to row 1, column 1, which is B2 with 45000.5; a row is created only when first
                // needed.
                Row row = prices.getRow(i / 2) != null ? prices.getRow(i / 2) : prices.createRow(i / 2);
                if (values[i] instanceof String) {
                    row.createCell(i % 2).setCellValue((String) values[i]);
                } else {
                    // Numbers sit in the array as boxed doubles and are unboxed for setCellValue.
                    row.createCell(i % 2).setCellValue((Double) values[i]);
                }
            }
            wb.write(out);
        }
        return file;
    }
}
