/*
 * Opens the sample workbook once as .xlsx and once as .xls and picks a point half-way across
 * column 2 and a quarter of the way down row 5. It converts that point to a DrawingAnchor and
 * back, then checks the cell, the offset within it and the round trip.
 */
package com.qo.android.quicksheet.drawing.util;

import android.content.Intent;
import android.net.Uri;

import com.qo.android.lormelio.MimeTypeResolver;
import com.qo.android.quicksheet.QuicksheetOpenTest;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.WorkbookFiles;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingAnchor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** Sheet pixels to a drawing's cell anchor and back, on an open .xlsx and .xls workbook. */
@RunWith(RobolectricTestRunner.class)
public class AnchorUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPointIsItsCellWithTheOffsetInEmusOrCellFractionsAndBack() throws Exception {
        for (boolean xlsx : new boolean[] {true, false}) {
            // The file names differ per pass because TemporaryFolder.newFile fails on a name it
            // has already created.
            File file = folder.newFile(xlsx ? "book.xlsx" : "book.xls");
            Files.write(file.toPath(), WorkbookFiles.sample(xlsx));
            Uri uri = Uri.fromFile(file);
            SheetManager model = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                    MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())))
                    .getGridController().getDocumentController();
            int width = model.getColumnStart(3) - model.getColumnStart(2);
            int height = model.getRowStart(6) - model.getRowStart(5);
            // width / 2 and height / 4 are integer divisions, and the expected offsets below use
            // the same truncated values.
            int x = model.getColumnStart(2) + width / 2;
            int y = model.getRowStart(5) + height / 4;
            DrawingAnchor anchor = AnchorUtils.toAnchor(model, new CellPosition(model.getActiveSheet(), x, y));
            // as the chart manager reads it: the column in getSheetIndex, the row in getColumnIndex
            assertEquals(2, anchor.getSheetIndex());
            assertEquals(5, anchor.getColumnIndex());
            float zoom = model.getZoomManager().getCurrentZoom();
            // For .xlsx the offset scales pixels by 12700 and divides out the zoom; for .xls it is
            // a share of the column width in 1000ths. Example: width 101 gives width / 2 = 50, so
            // .xls expects round(1000 * 50 / 101) = 495, and at zoom 1 .xlsx expects 635000.
            assertEquals(xlsx ? Math.round(12700f * (width / 2) / zoom) : Math.round(1000f * (width / 2) / width),
                    anchor.getStartOffset());
            // Rows use 256ths of the row height for .xls: height 20 gives 5 pixels, and round(256
            // * 5 / 20) = 64.
            assertEquals(xlsx ? Math.round(12700f * (height / 4) / zoom) : Math.round(256f * (height / 4) / height),
                    anchor.getEndOffset());
            CellPosition back = AnchorUtils.toPosition(model, anchor);
            // The delta of 1 allows for the rounding each conversion does.
            assertEquals(x, back.getX(), 1);
            assertEquals(y, back.getY(), 1);
        }
    }
}
