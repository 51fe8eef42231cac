/*
 * Drives an opened workbook under Robolectric through a user's moves: clicking a sheets-bar tab,
 * the go-to-cell dialog, taps placed from the grid's geometry, and shift-arrow keys. The checks
 * read the resulting state from the SheetManager (active sheet, active cell, selection) and from
 * the formula bar's text. Each test builds a fresh two-sheet .xlsx with open() and hands it to the
 * editor through QuicksheetOpenTest.open. The main looper is then drained so that posted UI work
 * has run before anything is asserted. Work that runs on another thread is waited for by polling
 * in 25 ms steps, idling the looper on each step.
 */
package com.qo.android.quicksheet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user moves around an open workbook: sheets bar, go to cell, tapping a cell, selecting a range. */
@RunWith(RobolectricTestRunner.class)
public class QuicksheetNavigationTest {
    /**
     * Each test gets its own folder, which is deleted afterwards, so the fixed name book.xlsx
     * never clashes between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappingTheSecondTabShowsTheSecondSheet() throws Exception {
        Quicksheet sheet = open();
        ViewGroup tabs = sheet.findViewById(R.id.sheets_bar);
        // Child 1 is the second tab, "Notes", because open() creates "Prices" first and "Notes"
        // second.
        tabs.getChildAt(1).performClick();
        SheetManager model = sheet.getGridController().getDocumentController();
        // the switch runs on its own thread and turns the actions back on when done; at most 10 s
        shadowOf(Looper.getMainLooper()).idle();
        // If the tracker never turns enabled, the loop simply ends and the assertions below report
        // whatever state the model is in.
        for (int i = 0; i < 400 && !sheet.actionStateTracker.isEnabled(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, model.getActiveSheet());
        // getCellText reads the active sheet, so seeing "Prices in euros" proves the switch
        // reached the model and not only the tab bar.
        assertEquals("Prices in euros", model.getCellText(0, 0));
    }

    @Test
    public void goToCellSelectsAndScrollsToTheFarCell() throws Exception {
        Quicksheet sheet = open();
        sheet.onOptionsItem(R.id.menu_quicksheet_go_to_cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_goto_field)).setText("C200");
        // android.R.id.button1 is the dialog's positive button, and the field must already hold
        // "C200" when it is clicked.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SheetManager model = sheet.getGridController().getDocumentController();
        // C200 is zero-based row 199 and column 2 (A=0, B=1, C=2).
        assertEquals(199, model.getActiveRow());
        assertEquals(2, model.getActiveColumn());
        QuicksheetController scroll = sheet.getGridController().getScrollManager();
        // The message shows the visible row range, so a failed scroll reports where the grid
        // actually ended up.
        assertTrue(scroll.getFirstVisibleRow() + ".." + scroll.getLastVisibleRow(),
                scroll.getFirstVisibleRow() <= 199 && 199 <= scroll.getLastVisibleRow());
    }

    @Test
    public void tappingACellShowsItsContentInTheFormulaBar() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        // Column 2, row 0 is C1, the formula cell, so the formula bar must show its formula
        // "=B1*2" rather than its value 5.
        tap(sheet, 2, 0, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, model.getActiveColumn());
        // isShown is true only if the view and all its ancestors are visible, so this proves the
        // formula bar really appeared.
        assertTrue(sheet.findViewById(R.id.sheet_edit).isShown());
        assertEquals("=B1*2", ((TextView) sheet.findViewById(R.id.sheet_edit)).getText().toString());
    }

    @Test
    public void shiftArrowsFromATappedCellSelectARange() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        // Starts at B1 (column 1, row 0). Shift+right extends the selection to C1 and shift+down
        // extends it to C2, giving B1:C2.
        tap(sheet, 1, 0, SystemClock.uptimeMillis());
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            // The keys go straight to the grid view, so what is tested is the grid's own key
            // handling and not the activity's.
            sheet.getGridController().getGridView().dispatchKeyEvent(
                    new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_SHIFT_ON));
        }
        shadowOf(Looper.getMainLooper()).idle();
        org.apache.poi.ss.util.b range = model.getSelection();
        // The message names the expected range, and the expected string is the selection's four
        // accessors joined in the order shown.
        assertEquals("B1:C2", "0,1:1,2", range.a() + "," + range.b() + ":" + range.c() + "," + range.f());
        // While the range grows, the formula bar still shows the anchor B1's value 2.5.
        assertEquals("2.5", ((TextView) sheet.findViewById(R.id.sheet_edit)).getText().toString());
    }

    @Test
    public void doubleTapOnADateCellOpensTheDatePicker() throws Exception {
        Quicksheet sheet = open();
        long now = SystemClock.uptimeMillis();
        // Column 3 is D1, the date cell; a single tap only selects it and must not open the
        // picker.
        tap(sheet, 3, 0, now);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // The second tap goes down 100 ms after the first one lifted (at now + 50), and that pair
        // is what must open the DatePickerDialog.
        tap(sheet, 3, 0, now + 150);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    /** A tap on a view that a user sees and may use: shown and enabled. */
    static void click(View view) {
        // Asserting first makes the test fail at a hidden or disabled control instead of clicking
        // something a user could not reach.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    /** A finger down and, 50 ms later, up on the cell where the scrolled grid shows it, past the row and column headers. */
    static void tap(Quicksheet sheet, int column, int row, long time) {
        QuicksheetGridController grid = sheet.getGridController();
        SheetManager model = grid.getDocumentController();
        // The cell's on-screen x is header width plus column start, minus the horizontal scroll,
        // plus 5 to land inside the cell rather than on its border. For example, a header of 40, a
        // start of 100 and a scroll of 30 give 40 + 100 − 30 + 5 = 115.
        float x = grid.rowHeader.getHeaderWidth() + model.getColumnStart(column) - grid.getScrollManager().getScrollX() + 5;
        float y = grid.columnHeader.getHeaderHeight() + model.getRowStart(row) - grid.getScrollManager().getScrollY() + 5;
        // The down and up events share x and y and the same down time, with the up 50 ms later, so
        // the grid sees a tap and not a drag.
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens "Prices" (A1 "Tea", B1 2.5, C1 =B1*2, D1 a date, C200 "far") and "Notes" (A1 "Prices in euros"). */
    private Quicksheet open() throws Exception {
        // newFile throws if the name already exists in the folder, so open() can run only once per
        // test.
        File file = folder.newFile("book.xlsx");
        // try-with-resources closes the workbook and the stream, so the file is fully written
        // before the editor reads it.
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet prices = wb.createSheet("Prices");
            // "Notes" is created second, which makes it sheet index 1 for the tab test.
            wb.createSheet("Notes").createRow(0).createCell(0).setCellValue("Prices in euros");
            prices.createRow(0).createCell(0).setCellValue("Tea");
            prices.getRow(0).createCell(1).setCellValue(2.5);
            prices.getRow(0).createCell(2).setCellFormula("B1*2");
            Cell date = prices.getRow(0).createCell(3);
            date.setCellValue(WorkbookFiles.DATE);
            // A new style is used so that the date format touches only D1 and leaves the
            // workbook's default style alone.
            date.setCellStyle(wb.createCellStyle());
            // This number format is what makes D1 a date cell rather than a plain number, which
            // the double-tap test depends on.
            date.getCellStyle().setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
            // Row index 199 is C200, the far cell the go-to test jumps to.
            prices.createRow(199).createCell(2).setCellValue("far");
            wb.write(out);
        }
        Uri uri = Uri.fromFile(file);
        // The MIME type is resolved from the file's URI through the content resolver, rather than
        // written as a fixed string.
        return QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
    }
}
