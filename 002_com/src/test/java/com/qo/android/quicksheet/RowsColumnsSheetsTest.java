/*
 * Drives the editor through Robolectric on a landscape, tablet-sized screen against a small
 * workbook built with Apache POI, changing rows, columns and sheets through taps, header drags,
 * key presses and menus. Each change is checked in the sheet model, usually undone and redone
 * through the options items, and checked again in what save reads back after the editor writes the
 * workbook. Posted work runs only when idle is called, and most input helpers call it themselves.
 * The touch helpers add the header width and height to the model's cell starts to get grid view
 * coordinates, and they take the column first.
 */
package com.qo.android.quicksheet;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.qo.android.quicksheet.freezepane.control.FreezePaneController;

import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;
import realpoi.org.apache.poi.ss.util.PaneInformation;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.ss.usermodel.WorkbookFactory;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user changes the rows, columns and sheets of an open workbook on a tablet (where the sheets bar
 * offers its menu), undoes and redoes each change and saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class RowsColumnsSheetsTest {
    /**
     * Holds each test's workbook and the files that save writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void insertsRowsAboveAndAColumnLeftOfTheSelectionThenUndoesAndSaves() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        // Column 1, row 1 is cell B2.
        tapCell(sheet, 1, 1);
        key(sheet, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON); // B2:B3
        // the range's menu (cut, copy) opens over the selection, which lies on the screen
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        // Enter on the selection opens the action mode whose menu holds the row and column items.
        // That menu is kept and used again after the undo and redo.
        key(sheet, KeyEvent.KEYCODE_ENTER, 0); // the editing menu
        Menu menu = sheet.menuManager.getActionMode().getMenu();
        // With two rows selected, two rows go in above row 2: r2 moves from A2 to A4, and the sum
        // moves from B4 to B6 with its range growing from B1:B3 to B1:B5.
        pick(menu, "Insert row above");
        idle();
        assertEquals("r2", model.getCellText(3, 0));
        assertEquals("=SUM(B1:B5)", model.getCellText(5, 1));
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertEquals("r2", model.getCellText(1, 0));
        assertEquals("=SUM(B1:B3)", model.getCellText(3, 1));
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        idle();
        assertEquals("=SUM(B1:B5)", model.getCellText(5, 1));
        // One column is selected, so one column goes in left of B, and the sum moves to C6 and
        // reads C1:C5.
        pick(menu, "Insert column left");
        idle();
        assertEquals("=SUM(C1:C5)", model.getCellText(5, 2));
        // the merged range (C7:D8 after the rows) moves right with its columns, and back when they are removed again
        assertEquals("D7:E8", model.getCurrentSheet().getMergedRegions().get(0).formatAsString());
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertEquals("=SUM(B1:B5)", model.getCellText(5, 1));
        assertEquals("C7:D8", model.getCurrentSheet().getMergedRegions().get(0).formatAsString());
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        idle();
        try (Workbook saved = save(sheet)) {
            Sheet prices = saved.getSheet("Prices");
            assertEquals("SUM(C1:C5)", prices.getRow(5).getCell(2).getCellFormula());
            assertEquals("D7:E8", prices.getMergedRegion(0).formatAsString());
            assertEquals("r2", prices.getRow(3).getCell(0).getStringCellValue());
            // The Notes reference follows both inserts, so B4 became C6.
            assertEquals("Prices!C6*2", saved.getSheet("Notes").getRow(0).getCell(0).getCellFormula());
        }
    }

    /**
     * In an .xlsx, whose rows are 15 pt high: at the tablet's zoom of 1.5 a row is 22 px, no whole number of points.
     * With accessibility on, the resize is announced with the width it gives, in characters.
     */
    @Test
    public void draggingHeaderEdgesResizesAColumnAndARow() throws Exception {
        Quicksheet sheet = open("book.xlsx", false);
        SheetManager model = sheet.getGridController().getDocumentController();
        QuicksheetGridController grid = sheet.getGridController();
        AccessibilityManager accessibility = (AccessibilityManager) sheet.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(accessibility).setEnabled(true);
        // Column B's width and row 2's height in pixels, compared after the drags.
        int width = model.getColumnWidthAt(1);
        int height = model.getRowStart(2) - model.getRowStart(1);
        // column B's right edge 40 px to the right, row 2's lower edge 30 px down
        float x = grid.rowHeader.getHeaderWidth() + model.getColumnStart(2) - 2;
        drag(grid, x, 5, x + 40, 5);
        // 8 characters wide before, 11 after
        String announced = shadowOf(accessibility).getSentAccessibilityEvents().get(0).getText().get(0).toString();
        // The first event sent while accessibility is on carries the announcement, and its text
        // must end with the resized message for 11 characters.
        assertTrue(announced, announced.endsWith(sheet.getString(R.string.accessibility_action_resized, 11)));
        // getRowStart(2) is where row 3 starts, which is row 2's lower edge; x = 3 lies within the
        // row header band.
        float y = grid.columnHeader.getHeaderHeight() + model.getRowStart(2) - 2;
        drag(grid, 3, y, 3, y + 30);
        // The width is checked with 5 px to spare below the 40 px dragged, while the height must
        // grow by exactly the 30 px.
        assertTrue(model.getColumnWidthAt(1) + " after " + width, model.getColumnWidthAt(1) >= width + 35);
        assertEquals(height + 30, model.getRowStart(2) - model.getRowStart(1));
        // Two undos take back the row resize and then the column resize.
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertEquals(width, model.getColumnWidthAt(1));
        assertEquals(height, model.getRowStart(2) - model.getRowStart(1));
        // Redo reapplies only the most recently undone change, the column resize, so the row keeps
        // its height from opening.
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        idle();
        assertTrue(model.getColumnWidthAt(1) >= width + 35);
        try (Workbook saved = save(sheet)) {
            assertTrue(saved.getSheet("Prices").getColumnWidth(1) > saved.getSheet("Prices").getColumnWidth(0));
            // The row, resized and then undone, is written back at exactly 15 pt even though its
            // pixel height is not a whole number of points.
            assertEquals(15, saved.getSheet("Prices").getRow(1).getHeightInPoints(), 0);
        }
    }

    @Test
    public void aFrozenWorkbookOpensWithItsFrozenRowsAndColumnAndKeepsThemWhenSaved() throws Exception {
        // The .xls is built with createFreezePane(1, 2), which freezes one column and two rows.
        Quicksheet sheet = open("book.xls", true);
        SheetManager model = sheet.getGridController().getDocumentController();
        FreezePaneController panes = sheet.getGridController().getFreezePaneController();
        assertNotNull(panes.getFreezePane());
        assertEquals(2, panes.getFrozenRowCount());
        assertEquals(1, panes.getFrozenColumnCount());
        // The frozen height ends where row 3 starts, and the frozen width ends where column B
        // starts.
        assertEquals(model.getRowStart(2), panes.getFrozenHeight());
        assertEquals(model.getColumnStart(1), panes.getFrozenWidth());
        // the corner, the rows above and the column left are frozen; the rest scrolls
        assertTrue(panes.isCellFrozen(0, 0));
        // isCellFrozen takes the row first: (1, 3) is D2 in a frozen row, (4, 0) is A5 in the
        // frozen column, and (2, 1) is B3, in neither.
        assertTrue(panes.isCellFrozen(1, 3));
        assertTrue(panes.isCellFrozen(4, 0));
        assertFalse(panes.isCellFrozen(2, 1));
        try (Workbook saved = save(sheet)) {
            PaneInformation pane = saved.getSheet("Prices").getPaneInformation();
            // The horizontal split counts the two frozen rows, and the vertical split counts the
            // one frozen column.
            assertEquals(2, pane.getHorizontalSplitPosition());
            assertEquals(1, pane.getVerticalSplitPosition());
        }
    }

    /** A finger down at the first point, moved to the second and lifted there. */
    private static void drag(QuicksheetGridController grid, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, and their event times are 50 ms apart.
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    @Test
    public void addsRenamesMovesAndDeletesSheets() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        ViewGroup tabs = sheet.findViewById(R.id.sheets_bar);
        // The new sheet is appended as the third and made active.
        sheet.findViewById(R.id.sheet_add).performClick();
        idle();
        assertEquals(3, model.getWorkbook().getNumberOfSheets());
        assertEquals(2, model.getActiveSheet());
        assertEquals(3, tabs.getChildCount());
        // rename the new sheet: a name in use (in any case) or with a : is refused
        tabMenu(sheet, tabs, "Rename sheet");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_sheet_name_edit_text);
        View ok = dialog.findViewById(R.id.button_ok);
        // "notes" matches the existing Notes despite the difference in case, so OK stays disabled.
        // The button follows the field as text is set, without idling.
        name.setText("notes");
        assertFalse(ok.isEnabled());
        name.setText("a:b");
        assertFalse(ok.isEnabled());
        name.setText("Costs");
        ok.performClick();
        idle();
        assertEquals("Costs", model.getWorkbook().getSheetName(2));
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        // Undo brings back the default name, which begins with the tab_sheet_name string.
        assertTrue(model.getWorkbook().getSheetName(2).startsWith(sheet.getString(R.string.tab_sheet_name)));
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        idle();
        assertEquals("Costs", model.getWorkbook().getSheetName(2));
        // move it before Notes
        tabMenu(sheet, tabs, "Move left");
        idle();
        assertEquals("Costs", model.getWorkbook().getSheetName(1));
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertEquals("Notes", model.getWorkbook().getSheetName(1));
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        idle();
        assertEquals("Costs", model.getWorkbook().getSheetName(1));
        try (Workbook saved = save(sheet)) {
            assertEquals(3, saved.getNumberOfSheets());
            assertEquals("Costs", saved.getSheetName(1));
        }
    }

    /** A workbook the editor may write (as the launcher hands it over) keeps its sheet names; a new sheet is "Sheet" and a number. */
    @Test
    public void aWritableWorkbookKeepsItsSheetNamesAndANewSheetIsNamedSheetAndANumber() throws Exception {
        File file = folder.newFile("named.xls");
        try (Workbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            wb.createSheet("Data");
            wb.createSheet("Summary");
            wb.write(out);
        }
        // Unlike open, this sets the canWrite extra and gives the .xls mime type directly.
        Quicksheet sheet = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).putExtra("canWrite", true)
                .setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel"));
        org.apache.poi.ssf.p workbook = sheet.getGridController().getDocumentController().getWorkbook();
        assertEquals("Data", workbook.getSheetName(0));
        assertEquals("Summary", workbook.getSheetName(1));
        sheet.findViewById(R.id.sheet_add).performClick();
        idle();
        // The new third sheet is numbered 3, after the two existing sheets.
        assertEquals("Sheet3", workbook.getSheetName(2));
    }

    /** In an .xlsx, whose load ends after the first frame is drawn; the deleted row comes back whole on undo. */
    @Test
    public void tappingARowHeaderSelectsTheRowWhoseMenuDeletesIt() throws Exception {
        Quicksheet sheet = open("book.xlsx", false);
        SheetManager model = sheet.getGridController().getDocumentController();
        // Column -1 aims at the row header band, so this taps row 2's header.
        tapHeader(sheet, -1, 1);
        assertEquals(3, model.getSheetState());
        // pick returns true only when Delete was found, enabled and performed.
        assertTrue(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Delete"));
        idle();
        // Deleting row 2 moves r3 up to A2, and the edit field shows the active cell's new text.
        // The sum, now at B3, shrinks to B1:B2.
        assertEquals("r3", model.getCellText(1, 0));
        assertEquals("r3", ((EditText) sheet.findViewById(R.id.sheet_edit)).getText().toString());
        assertEquals("=SUM(B1:B2)", model.getCellText(2, 1));
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        // Undo restores both cells of the row, its text and its number.
        assertEquals("r2", model.getCellText(1, 0));
        assertEquals("2", model.getCellText(1, 1));
        try (Workbook saved = save(sheet)) {
            // In the saved file the sum is back at B4 over B1:B3.
            assertEquals("SUM(B1:B3)", saved.getSheet("Prices").getRow(3).getCell(1).getCellFormula());
        }
    }

    @Test
    public void tappingAColumnHeaderSelectsTheColumnWhoseMenuHidesItAndUnhidesIt() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        // Row -1 aims at the column header band, so this taps column B's header.
        tapHeader(sheet, 1, -1);
        assertEquals(4, model.getSheetState());
        assertTrue(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Hide columns"));
        idle();
        assertTrue(model.isColumnHidden(1));
        // A alone leaves the hidden B out; A:C, over it, offers to unhide it
        tapHeader(sheet, 0, -1);
        // pick asserts that any item it finds is enabled, so this false means the item is absent
        // from A's menu, not merely disabled.
        assertFalse(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Unhide columns"));
        // Two shift+right presses stretch the selection from A to A:C, over the hidden B.
        key(sheet, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        key(sheet, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        assertTrue(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Unhide columns"));
        idle();
        assertFalse(model.isColumnHidden(1));
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertTrue(model.isColumnHidden(1));
    }

    /** Rows 3-12 hidden, shown and hidden again by undo: the screen then shows as many rows as when they were hidden first. */
    @Test
    public void tappingARowHeaderSelectsTheRowsWhoseMenuHidesThemAndUnhidesThem() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        QuicksheetController scroll = sheet.getGridController().getScrollManager();
        // The last visible row before anything is hidden, compared after the final undo.
        int lastShownBefore = scroll.getLastVisibleRow();
        // Row 3's header plus nine shift+down presses select rows 3 to 12, ten rows.
        tapHeader(sheet, -1, 2);
        for (int i = 0; i < 9; i++) {
            key(sheet, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        }
        assertTrue(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Hide rows"));
        idle();
        int lastShown = scroll.getLastVisibleRow();
        // rows 2-13, over the hidden ones
        tapHeader(sheet, -1, 1);
        for (int i = 0; i < 11; i++) {
            key(sheet, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        }
        assertTrue(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Unhide rows"));
        idle();
        assertFalse(model.isRowHidden(5));
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertTrue(model.isRowHidden(5));
        // Undoing the unhide hides the rows again, and the screen ends at the same last row as
        // after the first hide.
        assertEquals(lastShown, scroll.getLastVisibleRow());
        sheet.onOptionsItem(R.id.menu_quicksheet_undo); // the hide
        idle();
        assertFalse(model.isRowHidden(5));
        assertEquals(lastShownBefore, scroll.getLastVisibleRow());
    }

    @Test
    public void deletesASheetAfterAskingButNotTheLastOne() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        ViewGroup tabs = sheet.findViewById(R.id.sheets_bar);
        tabMenu(sheet, tabs, "Delete");
        // The sheet is deleted only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, model.getWorkbook().getNumberOfSheets());
        assertEquals(1, tabs.getChildCount());
        // the last sheet's menu offers no delete
        int active = model.getActiveSheet();
        tabs.getChildAt(active).findViewById(R.id.sheet_tab_menu).performClick();
        idle();
        // The only sheet's menu has no Delete item, so pick returns false.
        assertFalse(pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Delete"));
        try (Workbook saved = save(sheet)) {
            assertEquals(1, saved.getNumberOfSheets());
            // Only Notes is left, so the active tab at open was Prices.
            assertEquals("Notes", saved.getSheetName(0));
        }
    }

    /** Taps the middle of a column's header (row -1) or a row's header (column -1). */
    private static void tapHeader(Quicksheet sheet, int column, int row) {
        QuicksheetGridController grid = sheet.getGridController();
        SheetManager model = grid.getDocumentController();
        // A coordinate of 3 px stays inside the header band. The other coordinate aims midway
        // between the cell's start and the next cell's start; for column B that is the header
        // width plus the mean of the starts of B and C.
        tap(sheet, column < 0 ? 3 : grid.rowHeader.getHeaderWidth() + (model.getColumnStart(column) + model.getColumnStart(column + 1)) / 2,
                row < 0 ? 3 : grid.columnHeader.getHeaderHeight() + (model.getRowStart(row) + model.getRowStart(row + 1)) / 2);
    }

    /** Opens the active tab's menu and picks the item. */
    private static void tabMenu(Quicksheet sheet, ViewGroup tabs, String item) {
        // The tab at the active sheet's index holds the menu button.
        int active = sheet.getGridController().getDocumentController().getActiveSheet();
        tabs.getChildAt(active).findViewById(R.id.sheet_tab_menu).performClick();
        idle();
        // Fails with the item's title as the message when no item carries that title.
        assertTrue(item, pick(ShadowPopupMenu.getLatestPopupMenu().getMenu(), item));
        idle();
    }

    /** What the editor writes when it saves, read back. */
    private Workbook save(Quicksheet sheet) throws Exception {
        // writeStream writes into a fresh temporary file, which WorkbookFactory then reads in
        // either format. Callers close the returned workbook.
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            sheet.writeStream(out);
        }
        try (InputStream in = new FileInputStream(file)) {
            return WorkbookFactory.create(in);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of that title, in the menu or one of its submenus. */
    private static boolean pick(Menu menu, String title) {
        // Searches depth first: each item is checked before its submenu, so a top-level item wins
        // over a deeper one with the same title. Returns false when no item matches.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                // A found but disabled item fails the test instead of returning false.
                assertTrue(title, item.isEnabled());
                return menu.performIdentifierAction(item.getItemId(), 0);
            }
            if (item.hasSubMenu() && pick(item.getSubMenu(), title)) {
                return true;
            }
        }
        return false;
    }

    private static void key(Quicksheet sheet, int code, int meta) {
        // Idles after each key press, so a menu it shows can be read right away.
        sheet.getGridController().getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
        idle();
    }

    private static void tapCell(Quicksheet sheet, int column, int row) {
        QuicksheetGridController grid = sheet.getGridController();
        SheetManager model = grid.getDocumentController();
        // Tapping 5 px past the cell's start puts the tap inside the cell rather than on its
        // border.
        tap(sheet, grid.rowHeader.getHeaderWidth() + model.getColumnStart(column) + 5,
                grid.columnHeader.getHeaderHeight() + model.getRowStart(row) + 5);
    }

    private static void tap(Quicksheet sheet, float x, float y) {
        long time = SystemClock.uptimeMillis();
        QuicksheetGridController grid = sheet.getGridController();
        // Down and up land at the same point 50 ms apart, with no move between them.
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * An .xls workbook: "Prices" with A1:A3 "r1".."r3", B1:B3 1..3, B4 =SUM(B1:B3), C5:D6 merged;
     * "Notes" with A1 =Prices!B4*2.
     */
    private Quicksheet open() throws Exception {
        // The default test workbook is an .xls without frozen panes.
        return open("book.xls", false);
    }

    /** The same workbook in the format the name says, with rows 1-2 and column A frozen when asked. */
    private Quicksheet open(String name, boolean frozen) throws Exception {
        File file = folder.newFile(name);
        // The file name's extension picks XSSF or HSSF.
        try (Workbook wb = name.endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet prices = wb.createSheet("Prices");
            for (int r = 0; r < 3; r++) {
                prices.createRow(r).createCell(0).setCellValue("r" + (r + 1));
                prices.getRow(r).createCell(1).setCellValue(r + 1);
            }
            // B4 sums the three numbers in B1:B3.
            prices.createRow(3).createCell(1).setCellFormula("SUM(B1:B3)");
            prices.addMergedRegion(new CellRangeAddress(4, 5, 2, 3));
            if (frozen) {
                // createFreezePane takes the column split first: one column, then two rows.
                prices.createFreezePane(1, 2);
            }
            wb.createSheet("Notes").createRow(0).createCell(0).setCellFormula("Prices!B4*2");
            wb.write(out);
        }
        Uri uri = Uri.fromFile(file);
        // Opened without the canWrite extra, with the mime type resolved from the file Uri.
        return QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
    }
}
