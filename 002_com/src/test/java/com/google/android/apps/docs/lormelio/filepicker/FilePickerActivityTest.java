/*
 * Robolectric tests of FilePickerActivity as another app opens it. mountStorage builds a Download
 * folder in the test storage with two subfolders, four visible files, one hidden file and a file
 * inside reports. startPicker launches the activity and runs its pending main-looper work. The
 * tests then read and tap the picker's list dialog through the helpers click, position, shows and
 * titles. One test walks up to the storage list, back down and returns a file; the other checks
 * which rows a MIME filter enables.
 */
package com.google.android.apps.docs.lormelio.filepicker;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.qo.android.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The file picker as another app opens it (OPEN_FROM_EXTERNAL), on a device whose external
 * storage is mounted and holds the test files in its Download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

  static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
  static final String XLS = "application/vnd.ms-excel";

  private File storage;
  private File download;

  @Before
  public void mountStorage() throws IOException {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    storage = Environment.getExternalStorageDirectory();
    // public folders such as Download lie inside the storage, as on a device
    ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    download = new File(storage, Environment.DIRECTORY_DOWNLOADS);
    File reports = new File(download, "reports");
    // Asserting on mkdirs, mkdir and createNewFile makes setup fail at once if a file already
    // exists or cannot be made.
    assertTrue(reports.mkdirs());
    assertTrue(new File(download, "archive").mkdir());
    for (String name : new String[] {"b.xlsx", "a.xls", "notes.txt", "slides.pptx", ".hidden.xlsx"}) {
      assertTrue(new File(download, name).createNewFile());
    }
    assertTrue(new File(reports, "q1.xlsx").createNewFile());
  }

  @Test
  public void browsesStorageRootsAndFoldersAndReturnsTheChosenFile() {
    FilePickerActivity activity = startPicker(null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ListView list = dialog.getListView();

    // the default folder: hidden files left out, folders first, then files, each by name
    assertEquals(Arrays.asList("Download", "archive", "reports", "a.xls", "b.xlsx", "notes.txt", "slides.pptx"),
        titles(list));
    assertTrue(shows(dialog.getWindow().getDecorView(), "Open file"));
    // The OK button stays disabled until a file row is chosen.
    assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

    // the first row goes up: to the storage root, then to the list of storages
    click(list, 0);
    // After one step up, row 0 is the storage root itself.
    assertEquals(storage, list.getAdapter().getItem(0));
    click(list, 0);
    assertEquals(Arrays.asList("My device (" + android.os.Build.MODEL + ")", "SD card"), titles(list));
    // The storage root is row 1 of the storages list, which the next click opens.
    assertEquals(storage, list.getAdapter().getItem(1));

    // down again into a folder, and back
    click(list, 1);
    // position finds the row by File, so these steps do not depend on row order.
    click(list, position(list, download));
    click(list, position(list, new File(download, "reports")));
    assertEquals(Arrays.asList("reports", "q1.xlsx"), titles(list));
    click(list, 0);
    assertEquals(download, list.getAdapter().getItem(0));

    File chosen = new File(download, "b.xlsx");
    click(list, position(list, chosen));
    assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the main looper lets the work that the OK click posts run before the result is read.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals(Uri.fromFile(chosen), result.getData());
    // The file is empty, so the XLSX type can only come from its .xlsx name.
    assertEquals(XLSX, result.getType());
  }

  @Test
  public void mimeFilterOffersOnlyMatchingFiles() {
    startPicker(new ArrayList<String>(Arrays.asList(XLS)));
    ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();

    List<String> offered = new ArrayList<String>();
    // Starting at 1 skips the row for the current folder.
    for (int i = 1; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().isEnabled(i)) {
        offered.add(((File) list.getAdapter().getItem(i)).getName());
      }
    }
    // Folders stay enabled under a filter, and of the files only a.xls matches XLS.
    assertEquals(Arrays.asList("archive", "reports", "a.xls"), offered);
    // the others are still shown, dimmed
    assertEquals(7, list.getAdapter().getCount());
    assertEquals(0.4f, list.getAdapter().getView(position(list, new File(download, "b.xlsx")), null, list).getAlpha(),
        0f);
  }

  private static FilePickerActivity startPicker(ArrayList<String> mimeFilter) {
    // The filter extra is added only when a filter is given, so null tests the picker with no
    // filter.
    Intent intent = new Intent().putExtra("OPEN_FROM_EXTERNAL", true);
    if (mimeFilter != null) {
      intent.putStringArrayListExtra("com.google.android.apps.docs.neocommon.EXTRA_MIME_FILTER", mimeFilter);
    }
    FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
    // Idling runs what the activity posted at start, so the dialog exists when the test looks for
    // it.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Taps a row as the user does; only rows the picker enables can be tapped. */
  static void click(ListView list, int position) {
    // The check keeps the test from tapping a row the picker shows disabled.
    assertTrue("row " + position + " is enabled", list.getAdapter().isEnabled(position));
    list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    shadowOf(Looper.getMainLooper()).idle();
  }

  static int position(ListView list, File file) {
    // Row 0 is skipped; a file that is not listed fails the test with AssertionError.
    for (int i = 1; i < list.getAdapter().getCount(); i++) {
      if (file.equals(list.getAdapter().getItem(i))) {
        return i;
      }
    }
    throw new AssertionError(file + " is not listed");
  }

  /** Whether a text view under the view shows the text. */
  static boolean shows(View view, String text) {
    // The search is depth-first and stops at the first match.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The row texts the user sees. */
  static List<String> titles(ListView list) {
    List<String> titles = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Each row's view is built fresh from the adapter with no recycled view, and its title text
      // is read.
      TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
      titles.add(title.getText().toString());
    }
    return titles;
  }
}
