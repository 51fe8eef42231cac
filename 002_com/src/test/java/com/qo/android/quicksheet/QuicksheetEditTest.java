/*
 * Drives an opened workbook the way a user would, with taps, key events, pickers and menus on the
 * real activity under Robolectric, then checks what the grid shows. Each test first writes a small
 * workbook with Apache POI into a temporary folder and opens it through a view intent. The static
 * helpers send input to the grid view, to the activity window or to one given view, then run the
 * main looper so posted work happens. Any edit that triggers recalculation must be followed by
 * settle, which also waits for the recalculation thread. The helpers take column before row, while
 * the model's getters take row before column.
 */
package com.qo.android.quicksheet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Calendar;

import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user edits cells of an open workbook: texts, numbers, dates and formulas, undone and redone. */
@RunWith(RobolectricTestRunner.class)
public class QuicksheetEditTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so written workbooks
     * never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typedTextNumberAndDateShowAsTheirFormatsSay() throws Exception {
        // The undo history comes from a shared instance, so this check expects loading the file to
        // leave nothing in it.
        Quicksheet sheet = open();
        assertFalse(UndoRedoContainer.getInstance().hasChanges());
        // Column 0, row 4 is A5, since every helper here takes the column first.
        typeInCell(sheet, 0, 4, "hello");
        // through the formula bar: tap the cell, then type into the bar and press its Enter
        tap(sheet, 0, 5);
        // A6 is empty, so the bar holds only 42.5 after typing, and Enter pressed on the bar
        // itself commits it instead of going through the grid.
        View bar = sheet.findViewById(R.id.sheet_edit);
        assertTrue(bar.isShown());
        bar.requestFocus();
        type(bar, "42.5");
        press(bar, KeyEvent.KEYCODE_ENTER);
        // Column C's default style carries yyyy-mm-dd, so the typed date is shown in that format
        // rather than as typed.
        typeInCell(sheet, 2, 0, "3/15/2024");
        // a double tap on an empty date cell opens the date picker, whose date goes into the cell
        long now = SystemClock.uptimeMillis();
        // Both taps get explicit times from one base, 150 ms apart, so together they count as a
        // double tap.
        QuicksheetNavigationTest.tap(sheet, 2, 1, now);
        QuicksheetNavigationTest.tap(sheet, 2, 1, now + 150);
        // The picker opens through posted work, so the looper must run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2024-03-20", shown(sheet, 2, 1));
        // and on a time cell the time picker
        QuicksheetNavigationTest.tap(sheet, 3, 1, now + 2000);
        QuicksheetNavigationTest.tap(sheet, 3, 1, now + 2150);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(14, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("14:30", shown(sheet, 3, 1));
        assertEquals("hello", shown(sheet, 0, 4));
        assertEquals("42.5", shown(sheet, 0, 5));
        assertEquals("2024-03-15", shown(sheet, 2, 0)); // C1's format is yyyy-mm-dd
        // getCellValue takes row, then column, so (0, 2) is C1; it holds the stored number that
        // the date format renders, not the displayed text.
        assertEquals("45366", sheet.getGridController().getDocumentController().getCellValue(0, 2));
        assertTrue(UndoRedoContainer.getInstance().hasChanges());
        // Done closes the editing bar, and the sheets bar comes back
        sheet.getWindow().getDecorView().findViewById(Resources.getSystem()
                .getIdentifier("action_mode_close_button", "id", "android")).performClick();
        // The close button is a framework view found by its system id, and the action mode only
        // ends once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheet.menuManager.getActionMode());
        assertTrue(sheet.findViewById(R.id.sheets_bar).isShown());
        // The formula bar is hidden again together with the editing bar.
        assertFalse(bar.isShown());
    }

    @Test
    public void formulasFollowTheirCellsAndABadOneIsRefused() throws Exception {
        Quicksheet sheet = open();
        // the hint shows the function's arguments once its name and "(" are typed
        tap(sheet, 1, 0);
        // The tap above selected B1; the keys go to the grid, which starts the edit.
        type(grid(sheet), "=SUM(");
        // This is checked before the rest is typed, so the hint reacts to the open call alone.
        assertEquals("SUM(number1,number2,...)", ((TextView) sheet.findViewById(R.id.formula_hint)).getText().toString());
        type(grid(sheet), "A1:A3)");
        // B1 now holds =SUM(A1:A3), which is 1 + 2 + 3 = 6 with the opened data.
        commit(sheet);
        typeInCell(sheet, 1, 1, "=A1*2");
        // Formulas recalculate on another thread, so settle waits before any value is read.
        settle();
        assertEquals("6", shown(sheet, 1, 0));
        assertEquals("2", shown(sheet, 1, 1));
        // With A1 at 10, B1 becomes 10 + 2 + 3 = 15 and B2 becomes 10 * 2 = 20, so both formulas
        // followed the change.
        retypeA1(sheet, "10");
        assertEquals("15", shown(sheet, 1, 0));
        assertEquals("20", shown(sheet, 1, 1));

        // B3 gets an unfinished range; committing it shows an alert, and the cell stays empty
        // instead of storing the text.
        typeInCell(sheet, 1, 2, "=SUM(A1:");
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(sheet.getString(R.string.incorrect_fn_name), shadowOf(dialog).getMessage().toString());
        assertEquals("", shown(sheet, 1, 2));
    }

    @Test
    public void formulasInAnXlsWorkbookFollowAChangeAndItsUndo() throws Exception {
        // The same data in the older binary format, so formula dependencies are also checked
        // through HSSF.
        Quicksheet sheet = open("book.xls");
        typeInCell(sheet, 1, 0, "=SUM(A1:A3)");
        typeInCell(sheet, 1, 1, "=A1*2");
        // B3 reads A1 only through B2, so B2 must be recomputed first: with A1 at 10 that gives 20
        // + 1 = 21.
        typeInCell(sheet, 1, 2, "=B2+1"); // reads a formula that reads A1
        retypeA1(sheet, "10");
        assertEquals("15", shown(sheet, 1, 0));
        assertEquals("20", shown(sheet, 1, 1));
        assertEquals("21", shown(sheet, 1, 2));
        // One Ctrl+Z takes back only the retyped A1, and all three formulas fall back to 6, 2 and
        // 3.
        ctrl(sheet, KeyEvent.KEYCODE_Z);
        settle();
        assertEquals("6", shown(sheet, 1, 0));
        assertEquals("2", shown(sheet, 1, 1));
        assertEquals("3", shown(sheet, 1, 2));
    }

    @Test
    public void editsAreUndoneAndRedoneFromTheKeysAndTheMenu() throws Exception {
        Quicksheet sheet = open();
        // B1 becomes =A1*2, which shows 2 while A1 is 1.
        typeInCell(sheet, 1, 0, "=A1*2");
        settle();
        // Undo and redo are driven first by Ctrl+Z and Ctrl+Y on the grid, then by the menu
        // entries, and must give the same results.
        ctrl(sheet, KeyEvent.KEYCODE_Z);
        settle();
        assertEquals("", shown(sheet, 1, 0));
        ctrl(sheet, KeyEvent.KEYCODE_Y);
        settle();
        assertEquals("2", shown(sheet, 1, 0));
        // pick settles on its own, so nothing more is needed before the cell is read.
        pick(sheet, R.string.menu_undo);
        assertEquals("", shown(sheet, 1, 0));
        pick(sheet, R.string.menu_redo);
        assertEquals("2", shown(sheet, 1, 0));

        // A1:A3 selected and cleared, then undone in one step
        tap(sheet, 0, 0);
        // Each Shift+Down grows the selection by one row, first to A1:A2, then to A1:A3.
        grid(sheet).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, KeyEvent.META_SHIFT_ON));
        grid(sheet).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, KeyEvent.META_SHIFT_ON));
        // Delete clears the whole selection, not only the cell that was tapped.
        press(grid(sheet), KeyEvent.KEYCODE_DEL);
        settle();
        assertEquals("", shown(sheet, 0, 0) + shown(sheet, 0, 1) + shown(sheet, 0, 2));
        ctrl(sheet, KeyEvent.KEYCODE_Z);
        settle();
        // Joining the three cells checks them in one go: 1, 2 and 3 all come back after a single
        // undo.
        assertEquals("123", shown(sheet, 0, 0) + shown(sheet, 0, 1) + shown(sheet, 0, 2));
        // B1 reads A1 again and shows 2, so the restore also recalculated the formula.
        assertEquals("2", shown(sheet, 1, 0));
    }

    /**
     * The sw800dp qualifiers give the activity its tablet layout, where the function builder
     * appears in a window of its own.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void theFunctionBuilderAndTheSymbolPanelBuildAFormula() throws Exception {
        Quicksheet sheet = open();
        tap(sheet, 1, 0);
        // on a tablet the fx button opens the function builder beside formula mode's symbol panel
        QuicksheetNavigationTest.click(sheet.findViewById(R.id.sheet_fx_label));
        shadowOf(Looper.getMainLooper()).idle();
        View builder = null;
        // The builder is not in the activity's view tree, so every window the shadow window
        // manager knows is searched for one holding listViewSelected; if several do, the last one
        // wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(sheet.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            builder = view.findViewById(R.id.listViewSelected) != null ? view : builder;
        }
        ((TextView) builder.findViewById(R.id.editTextSearch)).setText("SUM");
        View ok = builder.findViewById(R.id.button_ok);
        // After SUM goes into the search field, this waits up to 400 rounds of 25 ms (ten seconds)
        // for the list to drop to 20 entries or fewer, and runs the looper each round so the
        // filtered result arrives.
        for (int i = 0; i < 400 && ((ListView) builder.findViewById(R.id.listViewSelected)).getCount() > 20; i++) {
            Thread.sleep(25); // the list filters on a thread of its own
            shadowOf(Looper.getMainLooper()).idle();
        }
        // OK puts the chosen function into the formula bar with empty parentheses.
        QuicksheetNavigationTest.click(ok);
        TextView bar = sheet.findViewById(R.id.sheet_edit);
        assertEquals("=SUM()", bar.getText().toString());
        assertEquals("SUM(number1,number2,...)", ((TextView) sheet.findViewById(R.id.formula_hint)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.formula_hint_container).getVisibility());
        // its argument, typed on the keyboard between the parentheses with the colon from the symbol panel
        keyboard(sheet, "A1");
        // keyboard sends its keys through the activity, so A1 and A3 land at the cursor between
        // the parentheses, with the colon button in between.
        QuicksheetNavigationTest.click(sheet.findViewById(R.id.button_colon));
        keyboard(sheet, "A3");
        assertEquals("=SUM(A1:A3)", bar.getText().toString());
        // Apply commits the bar's formula into B1, which then shows 1 + 2 + 3.
        QuicksheetNavigationTest.click(sheet.findViewById(R.id.sheet_fx_apply));
        settle();
        assertEquals("6", shown(sheet, 1, 0));
    }

    /**
     * Phone: a tap after looking at a formula cell moves there and leaves the formula alone; while a formula is typed,
     * a tap takes the cell into it, and once that edit is committed a tap moves again.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void aTapTakesACellIntoAFormulaOnlyWhileOneIsTyped() throws Exception {
        Quicksheet sheet = open();
        // The model's reads take row, then column, unlike the tap helpers.
        SheetManager model = sheet.getGridController().getDocumentController();
        TextView bar = sheet.findViewById(R.id.sheet_edit);
        // Two passes: the first also types and commits a formula, and the second shows that taps
        // are plain moves again afterwards.
        for (int pass = 0; pass < 2; pass++) {
            // B4 holds =SUM(A1:A3) from the opened file; tapApart moves the clock on so the next
            // tap is not a double tap.
            tapApart(sheet, 1, 3);
            assertTrue(bar.isShown());
            assertEquals("=SUM(A1:A3)", bar.getText().toString());
            // Column 0, row 1 is A2; the tap moves the selection there, and the bar then shows
            // A2's value.
            tapApart(sheet, 0, 1);
            assertEquals("A2", model.getSelection().formatAsString());
            assertEquals("2", bar.getText().toString());
            // Row 3, column 1 is B4, whose formula is left as it was.
            assertEquals("=SUM(A1:A3)", model.getCellText(3, 1));
            keyboard(sheet, KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals("A3", model.getSelection().formatAsString());
            if (pass == 0) {
                // Column 2, row 0 is C1, where a new formula is started.
                tapApart(sheet, 2, 0);
                keyboard(sheet, "=SUM(");
                // While =SUM( is being typed, the tap on A1 puts that reference into the formula
                // instead of moving, and the bar is expected to show the parenthesis closed.
                tapApart(sheet, 0, 0);
                assertEquals("=SUM(A1)", bar.getText().toString());
                // Where the editing bar is closed, a first Enter opens it, so it takes one or two
                // Enters to commit.
                if (sheet.menuManager.getActionMode() == null) {
                    keyboard(sheet, KeyEvent.KEYCODE_ENTER);
                }
                keyboard(sheet, KeyEvent.KEYCODE_ENTER);
                // The committed formula is stored in C1, which is row 0, column 2.
                assertEquals("=SUM(A1)", model.getCellText(0, 2));
            }
        }
    }

    /** What the grid draws in the cell. */
    static String shown(Quicksheet sheet, int column, int row) {
        // getCell takes the row first, so the arguments are swapped here.
        SheetCell cell = sheet.getGridController().getDocumentController().getCell(row, column);
        // A missing cell, or one with nothing behind it, counts as empty text, so tests compare
        // empty cells with "".
        return cell == null || cell.getCell() == null ? "" : new CellTextRenderer(cell).getDisplayText(true).toString();
    }

    /** Taps the cell and types the text on the grid, which goes into the formula bar over what the cell held; Enter commits. */
    static void typeInCell(Quicksheet sheet, int column, int row, String text) {
        tap(sheet, column, row);
        type(grid(sheet), text);
        commit(sheet);
    }

    /** Enter commits what the formula bar holds; where the editing bar is closed, a first Enter opens it. */
    static void commit(Quicksheet sheet) {
        if (sheet.menuManager.getActionMode() == null) {
            press(grid(sheet), KeyEvent.KEYCODE_ENTER);
        }
        press(grid(sheet), KeyEvent.KEYCODE_ENTER);
        // This runs what the Enters posted; recalculation may still be pending, so callers settle
        // before they read formulas.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text over what A1 holds. */
    private static void retypeA1(Quicksheet sheet, String text) throws InterruptedException {
        typeInCell(sheet, 0, 0, text);
        settle();
    }

    /** Picks the entry of the editor's menu with this title. */
    static void pick(Quicksheet sheet, int title) throws InterruptedException {
        // A fresh menu is filled by the activity's own onCreateOptionsMenu, so the entries and
        // their enabled state are current.
        MenuBuilder menu = new MenuBuilder(sheet);
        sheet.onCreateOptionsMenu(menu);
        MenuItem item = null;
        // There is no early exit, so when several entries share a title, the last one is picked.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(sheet.getString(title))) {
                item = menu.getItem(i);
            }
        }
        // Checking enabled first makes the test fail if the entry is offered greyed out.
        assertTrue(item.isEnabled());
        menu.performItemAction(item, 0);
        settle();
    }

    static View grid(Quicksheet sheet) {
        return sheet.getGridController().getGridView();
    }

    static void type(View view, String text) {
        // The virtual keyboard map turns each character into its down and up events, adding Shift
        // events where a character needs them; the events go straight to the view and the looper
        // is not run.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            view.dispatchKeyEvent(event);
        }
    }

    /** Types the text on the keyboard, which sends it to the window. */
    static void keyboard(Quicksheet sheet, String text) {
        // Unlike type, the events go through the activity's dispatch, which routes them to
        // whichever view has focus.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            sheet.dispatchKeyEvent(event);
        }
        // The looper runs once at the end, not after each event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void keyboard(Quicksheet sheet, int key) {
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View view, int key) {
        // The looper is not run here; callers idle afterwards when the press posts work.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    static void ctrl(Quicksheet sheet, int key) {
        // META_CTRL_ON on both events makes the grid see Ctrl+key, such as Z to undo and Y to
        // redo.
        grid(sheet).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON));
        grid(sheet).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, KeyEvent.META_CTRL_ON));
    }

    /** Runs what the edits posted and waits for the recalculation thread they started. */
    static void settle() throws InterruptedException {
        // The first run lets the edit start its recalculation thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The thread is read from a static field after the looper ran; when no thread was started
        // it is null, and the wait is skipped.
        Thread recalc = QuicksheetController.recalcThread;
        if (recalc != null) {
            // Waits at most ten seconds, then carries on instead of hanging.
            recalc.join(10000);
        }
        // This applies the results the thread posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the cell, as QuicksheetNavigationTest taps, and what it posted run. */
    static void tap(Quicksheet sheet, int column, int row) {
        // The tap takes the current uptime, so two quick calls can count as a double tap; use
        // tapApart where that matters.
        QuicksheetNavigationTest.tap(sheet, column, row, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the cell, then the clock moves past the double-tap time, as between a hand's taps. */
    static void tapApart(Quicksheet sheet, int column, int row) {
        QuicksheetNavigationTest.tap(sheet, column, row, SystemClock.uptimeMillis());
        // idleFor runs due tasks while advancing the looper clock by 400 ms, so the next tap's
        // uptime is that much later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Quicksheet open() throws Exception {
        return open("book.xlsx");
    }

    /** Opens "Data" in a workbook of the name's format: A1 1, A2 2, A3 3, B4 =SUM(A1:A3); column C formatted yyyy-mm-dd, column D h:mm. */
    private Quicksheet open(String name) throws Exception {
        File file = folder.newFile(name);
        // HSSF writes .xls and XSSF writes .xlsx; the workbook and stream close when the block
        // ends, so the file is complete before it is opened.
        try (Workbook wb = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet data = wb.createSheet("Data");
            for (int i = 0; i < 3; i++) {
                // Rows 0 to 2 get 1, 2 and 3 in column A.
                data.createRow(i).createCell(0).setCellValue(i + 1);
            }
            // Row 3, column 1 is B4; POI takes the formula without its leading =.
            data.createRow(3).createCell(1).setCellFormula("SUM(A1:A3)");
            CellStyle date = wb.createCellStyle();
            date.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
            // Default column styles also cover cells that are still empty, so dates and times
            // typed later into columns C and D take these formats.
            data.setDefaultColumnStyle(2, date);
            CellStyle time = wb.createCellStyle();
            time.setDataFormat(wb.createDataFormat().getFormat("h:mm"));
            data.setDefaultColumnStyle(3, time);
            wb.write(out);
        }
        Uri uri = Uri.fromFile(file);
        // The MIME type comes from the resolver for the file's URI, so .xls and .xlsx open through
        // the same intent.
        return QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
    }
}
