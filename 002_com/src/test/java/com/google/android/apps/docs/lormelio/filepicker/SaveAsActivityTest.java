/*
 * Drives "save as" from start to finish for a workbook copied to the cache. The test opens
 * SaveAsActivity, checks the name dialog's defaults and how the Save button responds to the typed
 * name, picks a folder through the folder picker, and presses Save. It then runs the
 * SaveFileAsActivity that was started, feeds its result back to SaveAsActivity by hand, and checks
 * both the written copy and the result the caller gets.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import static com.google.android.apps.docs.lormelio.filepicker.FilePickerActivityTest.XLSX;
import static com.google.android.apps.docs.lormelio.filepicker.FilePickerActivityTest.click;
import static com.google.android.apps.docs.lormelio.filepicker.FilePickerActivityTest.position;
import static com.google.android.apps.docs.lormelio.filepicker.FilePickerActivityTest.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import com.lormelio.mx.SaveFileAsActivity;
import com.qo.android.R;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * "Save as" of a workbook: name and folder dialog, then the activity that writes the copy,
 * whose answer goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAsActivityTest {

  @Test
  public void namesTheCopyPicksAFolderAndSavesIt() throws IOException {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File storage = Environment.getExternalStorageDirectory();
    // The public directory is mapped to the storage root, so Downloads/Reports is created under
    // the storage the picker lists.
    ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    File reports = new File(storage, Environment.DIRECTORY_DOWNLOADS + "/Reports");
    assertTrue(reports.mkdirs());
    File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Budget.xlsx");
    // These bytes are compared byte for byte with the copy at the end.
    byte[] saved = {'P', 'K', 3, 4, 42};
    Files.write(source.toPath(), saved);

    Intent intent = SaveAsActivity.createIntent(RuntimeEnvironment.getApplication(), source);
    SaveAsActivity activity = Robolectric.buildActivity(SaveAsActivity.class, intent).setup().get();
    // Idling lets the activity show the name dialog before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shows(dialog.getWindow().getDecorView(), "Save on device"));
    EditText name = dialog.findViewById(R.id.file_name_edit_text);
    Button folder = dialog.findViewById(R.id.choose_directory);
    Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals("Budget.xlsx", name.getText().toString());
    // the name without its extension is selected, ready to be typed over
    assertEquals(0, name.getSelectionStart());
    // For "Budget.xlsx" the selection runs from 0 to 6, which covers "Budget" and leaves ".xlsx"
    // unselected.
    assertEquals("Budget".length(), name.getSelectionEnd());
    // The folder button starts out labelled with the Downloads folder's name.
    assertEquals(Environment.DIRECTORY_DOWNLOADS, folder.getText().toString());
    assertTrue(save.isEnabled());

    // An empty name disables Save, and so does a bare extension such as ".xlsx".
    name.setText("");
    assertFalse(save.isEnabled());
    name.setText(".xlsx");
    assertFalse(save.isEnabled());
    // A name with ':' still enables Save; the character is replaced only when the save is started.
    name.setText("Q1: plan.xlsx");
    assertTrue(save.isEnabled());

    // the folder button swaps in the folder picker, which comes back with the folder chosen
    folder.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shows(picker.getWindow().getDecorView(), "Select directory"));
    // Taps the Reports row, found by its position in the picker's list, and then confirms the
    // choice.
    click(picker.getListView(), position(picker.getListView(), reports));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // The name dialog is looked up again after the picker; it shows the new folder and keeps the
    // name typed before.
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    name = dialog.findViewById(R.id.file_name_edit_text);
    assertEquals("Reports", ((Button) dialog.findViewById(R.id.choose_directory)).getText().toString());
    assertEquals("Q1: plan.xlsx", name.getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Save started SaveFileAsActivity, and the intent's extras carry the source, the destination
    // folder, the type and the name.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.lormelio.mx.SaveFileAsActivity", started.getComponent().getClassName());
    assertEquals(Uri.fromFile(source).toString(), started.getStringExtra("com.lormelio.android.SourceUri"));
    assertEquals(Uri.fromFile(reports).toString(), started.getStringExtra("com.lormelio.android.DestinationUri"));
    assertEquals(XLSX, started.getStringExtra("com.lormelio.android.DestinationMimeType"));
    // ':' can't be in a file name
    assertEquals("Q1_ plan.xlsx", started.getStringExtra("com.lormelio.android.NameForSaveFileAs"));

    // the save activity writes the copy; its answer goes back through the save-as activity
    SaveFileAsActivity saveFileAs = Robolectric.buildActivity(SaveFileAsActivity.class, started).create().get();
    // The activity is already finishing after create alone, so the copy is written during
    // creation.
    assertTrue(saveFileAs.isFinishing());
    // Robolectric does not deliver a started activity's result on its own, so the result is passed
    // back to the save-as activity here.
    shadowOf(activity).receiveResult(started, shadowOf(saveFileAs).getResultCode(), shadowOf(saveFileAs).getResultIntent());
    File copy = new File(reports, "Q1_ plan.xlsx");
    // The copy sits in Reports under the name with ':' replaced and holds the same bytes.
    assertArrayEquals(saved, Files.readAllBytes(copy.toPath()));
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The caller gets the copy's file URI and the xlsx type, with RESULT_OK.
    assertEquals(Uri.fromFile(copy), shadowOf(activity).getResultIntent().getData());
    assertEquals(XLSX, shadowOf(activity).getResultIntent().getType());
  }
}
