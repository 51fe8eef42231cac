/*
 * Opens the file named in the system property file in the sheet editor through a VIEW intent, then
 * reports what came up. It prints the visible view tree through dump and, if the document loaded,
 * the sheet names and the text of every non-empty cell in the visible row and column range.
 * Finally it draws the window's decor view into a bitmap twice, pumping the main looper between
 * the draws, and saves the result as a PNG.
 */
package com.qo.android.quicksheet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.lormelio.MimeTypeResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start: opens the file given as -Dfile=... in the sheet editor the way Android hands a
 * file to an app (a VIEW intent with its URI and MIME type), prints what the screen shows and writes
 * a picture of it to target/screen.png. Not a test by surefire's names; runs only on request:
 * mvn -q -pl 002_com -am test -Dtest=ShowSheet -Dsurefire.failIfNoSpecifiedTests=false -Dfile=book.xlsx
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen: on one of at most 500 pixels a side the sheet starts at 250% and shows only column A
@org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
public class ShowSheet {

    @Test
    public void show() throws Exception {
        // Without -Dfile the property is null and new File throws NullPointerException; a relative
        // path is resolved against the working directory.
        File file = new File(System.getProperty("file")).getAbsoluteFile();
        Uri uri = Uri.fromFile(file);
        // the workbook loads on the loader's thread and reports back through the main looper, which
        // then shows the sheet; an xlsx workbook's load ends after its first frame
        Quicksheet sheet = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
        StringBuilder out = new StringBuilder("== " + file.getName() + " ==\n");
        dump(sheet.getWindow().getDecorView(), 0, out);
        // When the load failed or has not finished, only the view tree is printed; the picture is
        // still taken.
        if (sheet.isDocumentLoaded()) {
            SheetManager model = sheet.getGridController().getDocumentController();
            org.apache.poi.ssf.p workbook = model.getWorkbook();
            out.append("sheets:");
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                // The active sheet is bracketed: sheets Prices and Notes with active index 1 print
                // as sheets: Prices [Notes].
                out.append(i == model.getActiveSheet() ? " [" : " ").append(workbook.getSheetName(i))
                        .append(i == model.getActiveSheet() ? "]" : "");
            }
            QuicksheetController view = sheet.getGridController().getScrollManager();
            // Visible rows are zero-based and printed one-based, so a range of 0 to 19 reads rows
            // 1-20.
            out.append("\ncells shown (rows ").append(view.getFirstVisibleRow() + 1).append('-')
                    .append(view.getLastVisibleRow() + 1).append("):\n");
            for (int row = view.getFirstVisibleRow(); row <= view.getLastVisibleRow(); row++) {
                for (int column = view.getFirstVisibleColumn(); column <= view.getLastVisibleColumn(); column++) {
                    String text = model.getCellText(row, column);
                    // Null or empty text is skipped, so blank cells print nothing.
                    if (text != null && !text.isEmpty()) {
                        out.append("  ").append(new org.apache.poi.ss.util.a(row, column, 0).formatAsString()).append(" ")
                                .append(text).append('\n');
                    }
                }
            }
        }
        System.out.print(out);
        View root = sheet.getWindow().getDecorView();
        // Sized from the decor view's current layout; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame asks for the cells' pictures, which a background thread draws
        root.draw(new Canvas(bitmap));
        // Twenty rounds of 50 ms, about one second, each running what the main looper has queued,
        // so pictures finished in the background reach the view before the second draw paints over
        // the same bitmap.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        root.draw(new Canvas(bitmap));
        // The relative path lands in target under the working directory, which must already exist.
        try (OutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("picture: " + new File("target/screen.png").getAbsolutePath());
    }

    /**
     * Appends one line per visible view, indented two spaces per depth, with the simple class
     * name, the id's resource name, any text in quotes and the laid-out size, e.g. TextView #title
     * "Tea" [120x48]. An invisible or gone view is skipped together with its whole subtree.
     */
    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        // View.NO_ID is -1, so only assigned ids are looked up; getResourceEntryName throws a
        // RuntimeException for ids not found in the resources.
        if (v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException noName) {
                // ids made in code have no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, out);
            }
        }
    }
}
