/*
 * Drives the spreadsheet editor through Robolectric as a user would, on workbooks built with
 * Apache POI in a temporary folder, then checks the sheet model. Each test opens a fresh editor
 * with open and steers it only through the grid view's key and touch events, menu items and dialog
 * views, using select, ctrl, dragFillHandle and editLink. Work posted to the main looper runs only
 * when a helper idles it, and work on background threads is polled with waitFor. Cell texts are
 * read back row index first, while the helpers that touch the grid take the column first.
 */
package com.qo.android.quicksheet;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;
import com.qo.android.quicksheet.copypaste.CopyPasteController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import realpoi.org.apache.poi.common.usermodel.HyperlinkType;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.Font;
import realpoi.org.apache.poi.ss.usermodel.Hyperlink;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.qo.android.quicksheet.QuicksheetNavigationTest.click;
import static org.robolectric.Shadows.shadowOf;

/** Autofill, copy and paste, links, find and replace as a user drives them in the open editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class QuicksheetEditJobsTest {
    /**
     * Each test writes its workbook file here, and the file is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void draggingTheFillHandleDownContinuesTheSeriesAndShiftsFormulas() throws Exception {
        // Each check runs once on an .xlsx and once on an .xls, both built by open with the same
        // cells.
        for (boolean xlsx : new boolean[] {true, false}) {
            Quicksheet sheet = open(xlsx);
            SheetManager model = sheet.getGridController().getDocumentController();
            // A1:A2 holds 1 and 2, so dragging its handle to A6 continues the step of one with 3,
            // 4, 5 and 6.
            select(sheet, 0, 0, 0, 1);
            dragFillHandle(sheet, 0, 5);
            assertEquals("A1:A6", model.getSelection().formatAsString());
            assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), column(model, 0, 0, 6));
            // C1 alone holds =A1*2; dragged to C3, each copy's reference moves by its distance
            // from C1, giving =A2*2 and =A3*2.
            select(sheet, 2, 0, 2, 0);
            dragFillHandle(sheet, 2, 2);
            assertEquals(Arrays.asList("=A1*2", "=A2*2", "=A3*2"), column(model, 2, 0, 3));
        }
    }

    @Test
    public void fillHandleFillsDaysCopiesTextAndRefusesAnUnevenMerge() throws Exception {
        Quicksheet sheet = open(true);
        SheetManager model = sheet.getGridController().getDocumentController();
        // B1 "Mon" dragged to B4 continues the day names instead of repeating the text.
        select(sheet, 1, 0, 1, 0);
        dragFillHandle(sheet, 1, 3);
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu"), column(model, 1, 0, 4));
        // B5 "text" has no series to continue, so B6 gets a copy of it.
        select(sheet, 1, 4, 1, 4);
        dragFillHandle(sheet, 1, 5);
        assertEquals(Arrays.asList("text", "text"), column(model, 1, 4, 2));
        // A8:B8 filled down over A9:B10 would cover the merged cells with single ones: refused
        select(sheet, 0, 7, 1, 7);
        dragFillHandle(sheet, 0, 9);
        assertEquals(sheet.getString(R.string.qs_autofill_merged_cells_have_incompatible_size),
                ShadowToast.getTextOfLatestToast());
        // The refused fill leaves the selection as it was and leaves A9 empty.
        assertEquals("A8:B8", model.getSelection().formatAsString());
        assertEquals("", model.getCellText(8, 0));
    }

    @Test
    public void copyPastesWithShiftedReferencesAndCutMoves() throws Exception {
        for (boolean xlsx : new boolean[] {true, false}) {
            Quicksheet sheet = open(xlsx);
            SheetManager model = sheet.getGridController().getDocumentController();
            // A1:C1 is copied and pasted at A4, so C1's =A1*2 moves down three rows with it and
            // becomes =A4*2.
            select(sheet, 0, 0, 2, 0);
            ctrl(sheet, KeyEvent.KEYCODE_C);
            select(sheet, 0, 3, 0, 3);
            ctrl(sheet, KeyEvent.KEYCODE_V);
            assertEquals(Arrays.asList("1", "Mon", "=A4*2"), row(model, 3));
            // A4 holds the pasted 1, so C4's =A4*2 must evaluate to 2.
            waitFor(() -> "2".equals(model.getCellValue(3, 2))); // recalculated in the background
            assertEquals(700, model.getCell(3, 0).getCell().a().a(model.getWorkbook()).e()); // bold
            // cut A4:C4 and paste at A12: the cells move
            select(sheet, 0, 3, 2, 3);
            ctrl(sheet, KeyEvent.KEYCODE_X);
            select(sheet, 0, 11, 0, 11);
            ctrl(sheet, KeyEvent.KEYCODE_V);
            // A cut carries the references inside the range with it, so C12 reads A12, not the now
            // empty A4.
            assertEquals(Arrays.asList("1", "Mon", "=A12*2"), row(model, 11));
            assertEquals(Arrays.asList("", "", ""), row(model, 3));
            // A1 cut and pasted at E1: C1, D1 and Notes!A1, which read it, follow it; Notes!C1 reads the A1 of Notes
            select(sheet, 0, 0, 0, 0);
            ctrl(sheet, KeyEvent.KEYCODE_X);
            select(sheet, 4, 0, 4, 0);
            ctrl(sheet, KeyEvent.KEYCODE_V);
            // Only A1 moved, so in D1 the A1 reference becomes E1 while A2 and Notes!C1 stay as
            // they were.
            assertEquals("=E1*2", model.getCellText(0, 2));
            assertEquals("=E1+A2+Notes!C1", model.getCellText(0, 3));
            assertEquals(Arrays.asList("=Book!E1+1", "=A1+5"), Arrays.asList(
                    model.getCell(0, 0, 1, false).getDisplayText(), model.getCell(0, 2, 1, false).getDisplayText()));
            // B1, which only Notes!B1 reads, cut and pasted at F1
            select(sheet, 1, 0, 1, 0);
            ctrl(sheet, KeyEvent.KEYCODE_X);
            select(sheet, 5, 0, 5, 0);
            ctrl(sheet, KeyEvent.KEYCODE_V);
            // The reference from the other sheet is rewritten to follow the cell to F1.
            assertEquals("=Book!F1", model.getCell(0, 1, 1, false).getDisplayText());
            // C1 cut and pasted at E3 of Notes still reads cells of Book
            select(sheet, 2, 0, 2, 0);
            ctrl(sheet, KeyEvent.KEYCODE_X);
            ((ViewGroup) sheet.findViewById(R.id.sheets_bar)).getChildAt(1).performClick();
            // the switch runs on its own thread and turns the actions back on when done
            waitFor(() -> model.getActiveSheet() == 1 && sheet.actionStateTracker.isEnabled());
            // C1 holds =E1*2 after the earlier move, and pasting it into Notes at E3 must keep it
            // pointing at Book, so only the sheet prefix is checked.
            select(sheet, 4, 2, 4, 2);
            ctrl(sheet, KeyEvent.KEYCODE_V);
            waitFor(() -> model.getCellText(2, 4).startsWith("=Book!")); // named in the background
        }
    }

    @Test
    public void systemClipboardTextPastesAndPasteOverAMergedRangeIsRefused() throws Exception {
        Quicksheet sheet = open(true);
        // an editor's onDestroy empties the app's clipboard; the editors of the other tests live on
        CopyPasteController.getInstance().reset();
        SheetManager model = sheet.getGridController().getDocumentController();
        // text another app put on the clipboard: tab-separated columns, one line a row
        ((ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "a\tb\nc\t4"));
        // The clipboard text is split at tabs into columns and at newlines into rows, so it fills
        // A14:B15 from A14, and C14 and C15 stay empty.
        select(sheet, 0, 13, 0, 13);
        ctrl(sheet, KeyEvent.KEYCODE_V);
        assertEquals(Arrays.asList("a", "b", ""), row(model, 13));
        assertEquals(Arrays.asList("c", "4", ""), row(model, 14));
        select(sheet, 0, 0, 0, 1);
        ctrl(sheet, KeyEvent.KEYCODE_C);
        select(sheet, 1, 7, 1, 7); // A1:A2 at B8 would cover B8:B9, half of A9:B10
        ctrl(sheet, KeyEvent.KEYCODE_V);
        assertEquals(sheet.getString(R.string.cannot_change_part_of_a_merged_cell), ShadowToast.getTextOfLatestToast());
        // B8 keeps its "y", which shows the refused paste wrote nothing.
        assertEquals("y", model.getCellText(7, 1));
    }

    @Test
    public void insertEditAndFollowAWebLink() throws Exception {
        Quicksheet sheet = open(true);
        SheetManager model = sheet.getGridController().getDocumentController();
        select(sheet, 0, 15, 0, 15);
        editLink(sheet, "Site", "www.example.org");
        assertEquals("Site", model.getCellText(15, 0));
        assertEquals("http://www.example.org", model.getCell(15, 0).getCell().getHyperlink().a());
        // the dialog shows the link; the address is changed
        Dialog dialog = editLink(sheet, null, null);
        assertEquals("http://www.example.org", ((EditText) dialog.findViewById(R.id.actual_link)).getText().toString());
        assertEquals("Site", ((EditText) dialog.findViewById(R.id.display_text)).getText().toString());
        // Only the address field is changed here; null leaves the display text as the dialog
        // filled it in.
        editLink(sheet, null, "https://example.com/tea");
        assertEquals("https://example.com/tea", model.getCell(15, 0).getCell().getHyperlink().a());
        assertEquals("Site", model.getCellText(15, 0));
        // Following the link starts an ACTION_VIEW activity on the cell's current address.
        sheet.onOptionsItem(R.id.menu_quicksheet_follow_link);
        Intent view = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/tea"), view.getData());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tappingTheSelectedLinkCellOffersToFollowIt() throws Exception {
        Quicksheet sheet = open(true);
        // cells another test copied or cut mark the app's clipboard, which shows the menu on any tap
        CopyPasteController.getInstance().clear();
        // Column 0, row 16 is A17, the linked "Docs" cell from open.
        QuicksheetNavigationTest.tap(sheet, 0, 16, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowPopupMenu.getLatestPopupMenu()); // a first tap selects
        // The second tap lands on the cell that is already selected.
        QuicksheetNavigationTest.tap(sheet, 0, 16, SystemClock.uptimeMillis());
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null); // shown half a second after the tap
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // menuItem fails the test if no item carries that title.
        menu.performIdentifierAction(menuItem(menu, "Follow link").getItemId(), 0);
        assertEquals(Uri.parse("https://example.org/docs"), shadowOf(sheet).getNextStartedActivity().getData());
    }

    @Test
    public void anAddressThatIsNoLinkIsRefused() throws Exception {
        Quicksheet sheet = open(true);
        SheetManager model = sheet.getGridController().getDocumentController();
        select(sheet, 0, 15, 0, 15);
        // Text with spaces and no address form is rejected: the editor shows a dialog titled with
        // the invalid-link message and sets no link on A16.
        editLink(sheet, "Site", "not a link");
        assertEquals(sheet.getString(R.string.qs_edit_link_dlg_enter_valid_link),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertNull(model.getCell(15, 0).getCell().getHyperlink());
    }

    /**
     * Opens the link dialog on the active cell, types the texts given (null: leaves the field)
     * and presses OK, unless both are null; returns the dialog.
     */
    private static Dialog editLink(Quicksheet sheet, String text, String link) {
        sheet.onOptionsItem(R.id.menu_quicksheet_edit_link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.display_text)).setText(text);
        }
        if (link != null) {
            ((EditText) dialog.findViewById(R.id.actual_link)).setText(link);
        }
        if (text != null || link != null) {
            // android.R.id.button1 is the positive button of a platform alert dialog.
            dialog.findViewById(android.R.id.button1).performClick();
        }
        // Idling runs what the click posted, so the cell is updated before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void findReplaceAndReplaceAllUndoneInOneStep() throws Exception {
        Quicksheet sheet = open(true);
        SheetManager model = sheet.getGridController().getDocumentController();
        // The PopupMenu only supplies an empty Menu for the activity's onCreateOptionsMenu to
        // fill, so that Find can be picked by its title.
        Menu menu = new PopupMenu(sheet, sheet.getGridController().getGridView()).getMenu();
        sheet.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(menuItem(menu, "Find").getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // text that is no pattern finds nothing, and the search after it runs
        ((EditText) sheet.findViewById(R.id.dlg_search_edit_field)).setText("(tea");
        click(sheet.findViewById(R.id.dlg_search_ok_button));
        // The failed search runs on a thread named "Search Thread". Waiting until no such thread
        // is alive keeps it from overlapping the next search.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "Search Thread".equals(t.getName())));
        ((EditText) sheet.findViewById(R.id.dlg_search_edit_field)).setText("tea");
        click(sheet.findViewById(R.id.dlg_search_ok_button));
        // Matches are found regardless of case, row by row from the left: A20 "Tea time", then B20
        // "tea", then A21 "TEA". Prev then steps back to B20.
        waitFor(() -> model.getActiveRow() == 19 && model.getActiveColumn() == 0);
        click(sheet.findViewById(R.id.dlg_search_next));
        waitFor(() -> model.getActiveRow() == 19 && model.getActiveColumn() == 1);
        click(sheet.findViewById(R.id.dlg_search_next));
        waitFor(() -> model.getActiveRow() == 20 && model.getActiveColumn() == 0);
        click(sheet.findViewById(R.id.dlg_search_prev));
        waitFor(() -> model.getActiveRow() == 19 && model.getActiveColumn() == 1);
        View replaceBar = sheet.findViewById(R.id.replace_layout); // the phone's, under the sheet
        ((EditText) replaceBar.findViewById(R.id.dlg_replace_edit_field)).setText("coffee");
        // Replace changes only the active match, B20.
        click(replaceBar.findViewById(R.id.dlg_replace_ok_button));
        waitFor(() -> "coffee".equals(model.getCellText(19, 1)));
        // Replace all then changes the two matches left, A20 and A21, and its toast counts those
        // two. In A20 only the matched word is replaced.
        click(replaceBar.findViewById(R.id.dlg_replace_all_ok_button));
        waitFor(() -> "coffee time".equals(model.getCellText(19, 0)));
        assertEquals("coffee", model.getCellText(20, 0));
        assertEquals(sheet.getString(R.string.dlg_replace_all_complete, 2), ShadowToast.getTextOfLatestToast());
        ctrl(sheet, KeyEvent.KEYCODE_Z); // one undo takes back every replacement of the replace all
        waitFor(() -> "Tea time".equals(model.getCellText(19, 0)));
        assertEquals("TEA", model.getCellText(20, 0));
        // B20 was changed by the single replace, which is a separate undo step, so it stays
        // "coffee".
        assertEquals("coffee", model.getCellText(19, 1));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void ctrlFOpensFindAndOnATabletTheReplaceFieldsOpenInTheSearchBar() throws Exception {
        Quicksheet sheet = open(true);
        SheetManager model = sheet.getGridController().getDocumentController();
        // Ctrl+F opens the search bar, as the Find menu item does.
        ctrl(sheet, KeyEvent.KEYCODE_F);
        ((EditText) sheet.findViewById(R.id.dlg_search_edit_field)).setText("tea");
        click(sheet.findViewById(R.id.dlg_search_ok_button));
        waitFor(() -> model.getActiveRow() == 19 && model.getActiveColumn() == 0);
        // On this screen the replace fields open inside the search bar, so the replace field is
        // looked up on the activity itself.
        click(sheet.findViewById(R.id.dlg_expand_replace_button));
        ((EditText) sheet.findViewById(R.id.dlg_replace_edit_field)).setText("coffee");
        // Here replace all covers all three matches, because none was replaced before.
        click(sheet.findViewById(R.id.dlg_replace_all_ok_button));
        waitFor(() -> "coffee time".equals(model.getCellText(19, 0)));
        assertEquals(Arrays.asList("coffee", "coffee"), Arrays.asList(model.getCellText(19, 1), model.getCellText(20, 0)));
    }

    private static MenuItem menuItem(Menu menu, String title) {
        // Compares titles exactly and searches only the top level of the menu.
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Texts of columns A to C of the row at the zero-based index given; for example, row(model, 3)
     * reads A4:C4.
     */
    private static List<String> row(SheetManager model, int row) {
        List<String> texts = new ArrayList<>();
        for (int column = 0; column < 3; column++) {
            texts.add(model.getCellText(row, column));
        }
        return texts;
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each turn sleeps 25 ms so that background threads can progress, then idles the main
        // looper to run what they posted. 400 turns make the 10 s.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that became true on the last turn passes and
        // a timeout fails without a message.
        assertTrue(condition.getAsBoolean());
    }

    /** Ctrl and the key, down and up, as a keyboard sends them to the grid. */
    private static void ctrl(Quicksheet sheet, int code) {
        // Both events carry META_CTRL_ON and times of 0, and the up event completes the key press.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            sheet.getGridController().getGridView().dispatchKeyEvent(
                    new KeyEvent(0, 0, action, code, 0, KeyEvent.META_CTRL_ON));
        }
        // One idle after the pair runs what the shortcut posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> column(SheetManager model, int column, int first, int rows) {
        List<String> texts = new ArrayList<>();
        // Reads rows first to first + rows - 1 of one column; for example, column(model, 0, 0, 6)
        // reads A1:A6.
        for (int row = first; row < first + rows; row++) {
            texts.add(model.getCellText(row, column));
        }
        return texts;
    }

    /** Taps the first cell and stretches the selection to the last with shift+right and shift+down. */
    private static void select(Quicksheet sheet, int column, int row, int lastColumn, int lastRow) {
        // Takes the column first, unlike the model's row-first getters: select(sheet, 0, 0, 2, 0)
        // taps A1 and presses shift+right twice, giving A1:C1.
        QuicksheetNavigationTest.tap(sheet, column, row, SystemClock.uptimeMillis());
        for (int i = column; i < lastColumn; i++) {
            key(sheet, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        }
        for (int i = row; i < lastRow; i++) {
            key(sheet, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        }
        // The key presses are sent without idling between them, and this one idle runs what they
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(Quicksheet sheet, int code, int meta) {
        // Sends only the key-down event and does not idle; select idles once after all its keys.
        sheet.getGridController().getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
    }

    /** Touches the selection's fill handle, moves the finger onto (column, row) and lifts it. */
    private static void dragFillHandle(Quicksheet sheet, int column, int row) {
        QuicksheetGridController grid = sheet.getGridController();
        SheetManager model = grid.getDocumentController();
        // The handle's bounds get only the header sizes added, while the target cell's position
        // from the model also has the scroll offset taken off.
        Rect handle = grid.getCurrentSelection().getHandles().getAutofillPoint().getBounds();
        float left = grid.rowHeader.getHeaderWidth() - grid.getScrollManager().getScrollX();
        float top = grid.columnHeader.getHeaderHeight() - grid.getScrollManager().getScrollY();
        long time = SystemClock.uptimeMillis();
        touch(grid, time, MotionEvent.ACTION_DOWN, grid.rowHeader.getHeaderWidth() + handle.centerX(), grid.columnHeader.getHeaderHeight() + handle.centerY());
        // Landing 5 px into the target cell puts the finger inside it rather than on its edge; the
        // events are 50 ms apart.
        touch(grid, time + 50, MotionEvent.ACTION_MOVE, left + model.getColumnStart(column) + 5,
                top + model.getRowStart(row) + 5);
        touch(grid, time + 100, MotionEvent.ACTION_UP, left + model.getColumnStart(column) + 5,
                top + model.getRowStart(row) + 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(QuicksheetGridController grid, long time, int action, float x, float y) {
        // The event's down time and event time are both set to the time given.
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * Opens "Book": A1 1 (bold), A2 2, B1 "Mon", C1 =A1*2, D1 =A1+A2+Notes!C1, B5 "text", A8 "x", B8 "y",
     * A9:B10 merged, A17 "Docs" linked to https://example.org/docs, A20 "Tea time", B20 "tea", A21 "TEA";
     * "Notes": A1 =Book!A1+1, B1 =Book!B1, C1 =A1+5; an .xlsx or an .xls, writable as the launcher opens it.
     */
    private Quicksheet open(boolean xlsx) throws Exception {
        // The extension sets the name from which the mime type is resolved below.
        File file = folder.newFile(xlsx ? "book.xlsx" : "book.xls");
        try (Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            wb.createSheet("Old"); // deleted below, so that in .xls Book and Notes are external sheets 1 and 2
            Sheet book = wb.createSheet("Book");
            book.createRow(0).createCell(0).setCellValue(1);
            book.createRow(1).createCell(0).setCellValue(2);
            book.getRow(0).createCell(1).setCellValue("Mon");
            book.getRow(0).createCell(2).setCellFormula("A1*2");
            Font font = wb.createFont();
            font.setBold(true);
            CellStyle bold = wb.createCellStyle();
            bold.setFont(font);
            book.getRow(0).getCell(0).setCellStyle(bold);
            book.createRow(4).createCell(1).setCellValue("text");
            book.createRow(7).createCell(0).setCellValue("x");
            book.getRow(7).createCell(1).setCellValue("y");
            book.addMergedRegion(new CellRangeAddress(8, 9, 0, 1));
            book.createRow(19).createCell(0).setCellValue("Tea time");
            book.getRow(19).createCell(1).setCellValue("tea");
            book.createRow(20).createCell(0).setCellValue("TEA");
            Hyperlink docs = wb.getCreationHelper().createHyperlink(HyperlinkType.URL);
            docs.setAddress("https://example.org/docs");
            book.createRow(16).createCell(0).setCellValue("Docs");
            book.getRow(16).getCell(0).setHyperlink(docs);
            // Notes is created before D1 gets its formula, because that formula names Notes.
            Sheet notes = wb.createSheet("Notes");
            book.getRow(0).createCell(3).setCellFormula("A1+A2+Notes!C1");
            notes.createRow(0).createCell(0).setCellFormula("Book!A1+1");
            notes.getRow(0).createCell(1).setCellFormula("Book!B1");
            notes.getRow(0).createCell(2).setCellFormula("A1+5");
            // Removing Old leaves Book at index 0 and Notes at index 1, the sheet indices the
            // tests use.
            wb.removeSheetAt(0);
            wb.write(out);
        }
        Uri uri = Uri.fromFile(file);
        // The canWrite extra opens the file writable, and the mime type comes from the resolver
        // for the file Uri.
        return QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).putExtra("canWrite", true).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
    }
}
