/*
 * Follows opening a workbook from the home screen. The test clicks the open-file tile, checks that
 * the picker was started for a result, and answers it as the picker would with a sample workbook's
 * URI and type. It then checks the ACTION_VIEW intent that HomeActivity starts for Quicksheet, and
 * opens that intent to confirm the workbook really loads.
 */
package com.google.android.apps.docs.quickoffice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.docs.lormelio.filepicker.FilePickerActivity;
import com.qo.android.R;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetOpenTest;
import com.qo.android.quicksheet.WorkbookFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher's tile opens the picker, and the chosen workbook opens in the sheet editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The xlsx MIME type, used in the picker's answer and expected on the view intent.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tileOpensThePickerAndTheChosenWorkbookOpensInTheEditor() throws Exception {
        File file = folder.newFile("book.xlsx");
        // Writes a real sample workbook so the editor has something to load at the end.
        Files.write(file.toPath(), WorkbookFiles.sample(true));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the tile's face takes the touch
        home.findViewById(R.id.home_open_file).findViewById(R.id.doc_entry_root).performClick();
        // The tile must start the picker with startActivityForResult, or no answer could come
        // back.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picker answers as FilePickerActivity.onFileChosen does
        Uri uri = Uri.fromFile(file);
        // The answer carries the file URI and its type; HomeActivity must pass both on unchanged.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setDataAndType(uri, XLSX));
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Quicksheet.class.getName(), view.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals(XLSX, view.getType());
        // The second sheet's name, "Notes", shows that the sample's content was read and not just
        // that an editor opened.
        Quicksheet sheet = QuicksheetOpenTest.open(view);
        assertTrue(sheet.isDocumentLoaded());
        assertEquals("Notes", sheet.getGridController().getDocumentController().getWorkbook().getSheetName(1));
    }
}
