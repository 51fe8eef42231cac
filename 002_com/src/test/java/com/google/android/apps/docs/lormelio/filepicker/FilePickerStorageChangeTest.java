/*
 * Opens the picker activity at the storage root with external storage mounted and reads the
 * storage titles from the dialog's list. It then flips the shadowed storage state and sends the
 * matching media broadcast, checking that the same list drops the SD card and later gets it back.
 * Each state change comes before its broadcast, so the refresh that the broadcast triggers reads
 * the new state.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import static com.google.android.apps.docs.lormelio.filepicker.FilePickerActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * While the picker shows the list of storages, the system's media broadcasts make it list
 * them again.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerStorageChangeTest {

  @Test
  public void mediaBroadcastsRefreshTheStorageList() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File storage = Environment.getExternalStorageDirectory();
    // opened at the top, where the storages are listed
    Intent intent = FilePickerActivity.createIntent(RuntimeEnvironment.getApplication(), FileListAdapter.ROOT);
    Robolectric.buildActivity(FilePickerActivity.class, intent).setup();
    // Idling the main looper lets the activity show its dialog before the dialog is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    // The same ListView is checked after each broadcast, so the refresh must update this list in
    // place.
    ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
    // The device title is built from Build.MODEL, so the expected text matches whatever device
    // Robolectric simulates.
    String top = "My device (" + Build.MODEL + ")";
    assertEquals(Arrays.asList(top, "SD card"), titles(list));

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    broadcast(Intent.ACTION_MEDIA_UNMOUNTED, storage);
    assertEquals(Collections.singletonList(top), titles(list));

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    broadcast(Intent.ACTION_MEDIA_MOUNTED, storage);
    assertEquals(Arrays.asList(top, "SD card"), titles(list));
  }

  /**
   * Sends the action with the volume's file URI as data, then idles the main looper so the
   * receiver has run before the caller asserts.
   */
  private static void broadcast(String action, File volume) {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromFile(volume)));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
