/*
 * Writes a one-cell .xlsx, opens it through the same intent path the app uses, and checks that a
 * text-format action survives a round trip through JSON. The action built by ActionsFactory is
 * only serialized; a fresh CellRangeTextFormatAction rebuilt from that JSON is the one redone. Its
 * font is then read back from cell (0, 0)'s effective style, so the name, size and colour must all
 * pass through toJson and fromJson.
 */
package com.qo.android.quicksheet.actions;

import android.content.Intent;
import android.net.Uri;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetOpenTest;
import com.qo.android.quicksheet.SheetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumSet;

import org.apache.poi.ssf.IFont;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFont;

import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;

/**
 * A text format kept for restoring (the undo list written with the auto-saved copy) comes back with
 * its font's name, size and colour.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFormatRestoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTextFormatWrittenForRestoringComesBackWithItsFont() throws Exception {
        File file = folder.newFile("book.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            wb.createSheet("Prices").createRow(0).createCell(0).setCellValue("Tea");
            wb.write(out);
        }
        // Only the document controller is kept, and it is also where the restored action's effect
        // is read, since nothing in the test hands the model to that action.
        SheetManager model = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")).getGridController().getDocumentController();
        XPOIFont serif = new XPOIFont();
        serif.a("Liberation Serif");
        serif.a(14.0);
        serif.a(new XPOIColor((short) 255, (short) 0, (short) 0, (short) 255));
        Undoable format = ActionsFactory.getInstance().createTextFormatAction(serif,
                EnumSet.of(IFont.AFFECTED_PROPS.e, IFont.AFFECTED_PROPS.f, IFont.AFFECTED_PROPS.h), null);

        // Built with no arguments and fed only the JSON string, so redo reaches the document
        // opened above through state outside the action; the original action is never run.
        CellRangeTextFormatAction restored = new CellRangeTextFormatAction();
        restored.fromJson(format.toJson());
        restored.redo();
        IFont font = model.getCell(0, 0).getEffectiveStyle().a(model.getWorkbook());
        assertEquals("Liberation Serif", font.getFontName());
        assertEquals(14, font.getFontHeightInPoints(), 0);
        // The four components 255, 0, 0, 255 given to XPOIColor are expected back packed into one
        // int, one byte each in the same order.
        assertEquals(0xFF0000FF, font.a(model.getWorkbook()));
    }
}
