package com.qo.android.quicksheet;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Autofill, copy and paste, links, find and replace as a user drives them in the open editor. */
@RunWith(RobolectricTestRunner.class)
public class QuicksheetEditJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void draggingTheFillHandleDownContinuesTheSeries() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        select(sheet, 0, 0, 0, 1);
        dragFillHandle(sheet, 0, 5);
        assertEquals("A1:A6", model.getSelection().formatAsString());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), column(model, 0, 0, 6));
    }

    @Test
    public void fillHandleFillsDaysCopiesTextAndRefusesAnUnevenMerge() throws Exception {
        Quicksheet sheet = open();
        SheetManager model = sheet.getGridController().getDocumentController();
        select(sheet, 1, 0, 1, 0);
        dragFillHandle(sheet, 1, 3);
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu"), column(model, 1, 0, 4));
        select(sheet, 1, 4, 1, 4);
        dragFillHandle(sheet, 1, 5);
        assertEquals(Arrays.asList("text", "text"), column(model, 1, 4, 2));
        // A8:B8 filled down over A9:B10 would cover the merged cells with single ones: refused
        select(sheet, 0, 7, 1, 7);
        dragFillHandle(sheet, 0, 9);
        assertEquals(sheet.getString(R.string.qs_autofill_merged_cells_have_incompatible_size),
                ShadowToast.getTextOfLatestToast());
        assertEquals("A8:B8", model.getSelection().formatAsString());
        assertEquals("", model.getCellText(8, 0));
    }

    private static List<String> column(SheetManager model, int column, int first, int rows) {
        List<String> texts = new ArrayList<>();
        for (int row = first; row < first + rows; row++) {
            texts.add(model.getCellText(row, column));
        }
        return texts;
    }

    /** Taps the first cell and stretches the selection to the last with shift+right and shift+down. */
    private static void select(Quicksheet sheet, int column, int row, int lastColumn, int lastRow) {
        tap(sheet, column, row, SystemClock.uptimeMillis());
        for (int i = column; i < lastColumn; i++) {
            key(sheet, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        }
        for (int i = row; i < lastRow; i++) {
            key(sheet, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(Quicksheet sheet, int code, int meta) {
        sheet.getGridController().getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
    }

    /** Touches the selection's fill handle, moves the finger onto (column, row) and lifts it. */
    private static void dragFillHandle(Quicksheet sheet, int column, int row) {
        QuicksheetGridController grid = sheet.getGridController();
        SheetManager model = grid.getDocumentController();
        Rect handle = grid.getCurrentSelection().getHandles().getAutofillPoint().getBounds();
        float left = grid.rowHeader.getHeaderWidth();
        float top = grid.columnHeader.getHeaderHeight();
        long time = SystemClock.uptimeMillis();
        touch(grid, time, MotionEvent.ACTION_DOWN, left + handle.centerX(), top + handle.centerY());
        touch(grid, time + 50, MotionEvent.ACTION_MOVE, left + model.getColumnStart(column) + 5,
                top + model.getRowStart(row) + 5);
        touch(grid, time + 100, MotionEvent.ACTION_UP, left + model.getColumnStart(column) + 5,
                top + model.getRowStart(row) + 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(QuicksheetGridController grid, long time, int action, float x, float y) {
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** A finger down and, 50 ms later, up on the cell, past the row and column headers. */
    private static void tap(Quicksheet sheet, int column, int row, long time) {
        QuicksheetGridController grid = sheet.getGridController();
        SheetManager model = grid.getDocumentController();
        float x = grid.rowHeader.getHeaderWidth() + model.getColumnStart(column) + 5;
        float y = grid.columnHeader.getHeaderHeight() + model.getRowStart(row) + 5;
        touch(grid, time, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, time + 50, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Opens "Book": A1 1, A2 2, B1 "Mon", B5 "text", A8 "x", B8 "y", A9:B10 merged.
     */
    private Quicksheet open() throws Exception {
        File file = folder.newFile("book.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet book = wb.createSheet("Book");
            book.createRow(0).createCell(0).setCellValue(1);
            book.createRow(1).createCell(0).setCellValue(2);
            book.getRow(0).createCell(1).setCellValue("Mon");
            book.createRow(4).createCell(1).setCellValue("text");
            book.createRow(7).createCell(0).setCellValue("x");
            book.getRow(7).createCell(1).setCellValue("y");
            book.addMergedRegion(new CellRangeAddress(8, 9, 0, 1));
            wb.write(out);
        }
        Uri uri = Uri.fromFile(file);
        return QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
    }
}
