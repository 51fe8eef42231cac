/*
 * Checks the picker's listing rules against real files and folders made in a fresh folder under
 * the app's cache. The tests cover which entries each picker mode accepts, the sort order of
 * folders and names, the order of storages at the root, and the filter that drops dot-named
 * entries. The file and folder helpers assert that each entry is actually created, so a failed
 * setup stops the test instead of quietly changing a listing.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import com.qo.android.R;
import com.qo.android.filesystem.FileSystem;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The rules the picker's listing rests on: which entries each mode offers, how folders and
 * storages are ordered, and which files are hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerRulesTest {

  /**
   * Parent of every entry a test creates; it is rebuilt before each test by makeFolder.
   */
  private File dir;

  @Before
  public void makeFolder() throws IOException {
    dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picker");
    // mkdirs returns false when the folder already exists, so this assert requires each test to
    // start with no folder and therefore an empty listing.
    assertTrue(dir.mkdirs());
  }

  @Test
  public void modesOfferFoldersAndOfficeDocumentsOnly() throws IOException {
    File folder = folder("Reports");
    File xlsx = file("Budget.XLSX");
    File xls = file("old.xls");
    File docx = file("letter.docx");
    File pptx = file("talk.pptx");
    File pdf = file("manual.pdf");
    File txt = file("notes.txt");
    File bare = file("README");
    FilePickerFragment.Mode open = FilePickerFragment.Mode.OPEN_FILE;

    // every office document, whatever the case of its extension; never PDF or other files
    for (File offered : Arrays.asList(folder, xlsx, xls, docx, pptx)) {
      // The file name is the assert message, so a failure names the entry that was refused.
      assertTrue(offered.getName(), open.isSelectable(offered, null));
    }
    for (File refused : Arrays.asList(pdf, txt, bare)) {
      assertFalse(refused.getName(), open.isSelectable(refused, null));
    }

    // a folder can be entered but never counts as a matching (highlighted) choice
    Set<String> xlsOnly = new HashSet<String>(Arrays.asList("application/vnd.ms-excel"));
    // The filter names only the old Excel type: "old.xls" matches, while "Budget.XLSX" does not,
    // so matching is by exact type and not by spreadsheet family.
    assertTrue(open.matchesMimeFilter(xls, xlsOnly));
    assertFalse(open.matchesMimeFilter(xlsx, xlsOnly));
    // With a null filter a folder still returns false, so folders are never marked as matches.
    assertFalse(open.matchesMimeFilter(folder, null));

    // Directory mode reverses the rule: folders are accepted and documents are refused.
    FilePickerFragment.Mode directory = FilePickerFragment.Mode.SELECT_DIRECTORY;
    assertTrue(directory.isSelectable(folder, null));
    assertFalse(directory.isSelectable(xlsx, null));
  }

  @Test
  public void foldersComeFirstThenNamesIgnoringCase() throws IOException {
    List<File> files = new ArrayList<File>(Arrays.asList(file("b.xlsx"), folder("zeta"), file("A.xlsx"),
        folder("Alpha"), file("B2.xlsx"), file("a1.xls")));
    // Folders sort before files, and names compare ignoring case. "A.xlsx" comes before "a1.xls"
    // because '.' is lower than '1', and "b.xlsx" comes before "B2.xlsx" because '.' is lower than
    // '2'.
    Collections.sort(files, new FileNameComparator());
    assertEquals(Arrays.asList("Alpha", "zeta", "A.xlsx", "a1.xls", "b.xlsx", "B2.xlsx"), names(files));
  }

  @Test
  public void storagesAreListedInternalThenCardThenUsb() throws Exception {
    // External storage is reported as mounted before the adapter is built.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Context context = RuntimeEnvironment.getApplication();
    // The adapter is opened at ROOT, the level where storages are listed.
    FileListAdapter adapter = new FileListAdapter(FileListAdapter.ROOT, "top", context,
        FilePickerFragment.Mode.OPEN_FILE, null);
    // found in this order, as the mount table may give them
    FileSystem[] found = {
        new FileSystem(context, folder("usb"), R.string.text_usb_storage, R.drawable.usb),
        new FileSystem(context, folder("card"), "SD card 1", R.drawable.sd_card, (byte) 0),
        new FileSystem(context, folder("internal"), R.string.text_internal_storage, R.drawable.internal_storage),
    };
    // fileSystems is private, so reflection replaces whatever the adapter detected with the array
    // above, given in usb, card, internal order.
    Field fileSystems = FileListAdapter.class.getDeclaredField("fileSystems");
    fileSystems.setAccessible(true);
    fileSystems.set(adapter, found);

    // Re-reading ROOT rebuilds the list from the injected array, which fixes the order in which it
    // was found.
    adapter.setCurrentDirectory(FileListAdapter.ROOT);
    // Only positions 1 to 3 are checked; position 0 is not part of this assertion.
    assertEquals(Arrays.asList("internal", "card", "usb"),
        names(Arrays.asList(adapter.getFileAt(1), adapter.getFileAt(2), adapter.getFileAt(3))));
  }

  @Test
  public void hiddenFilesAndFoldersAreLeftOut() throws IOException {
    file("shown.xlsx");
    folder("shown");
    file(".hidden.xlsx");
    folder(".hidden");
    // listFiles returns entries in no fixed order, so the result is sorted before it is compared.
    List<File> listed = new ArrayList<File>(Arrays.asList(dir.listFiles(new HiddenFileFilter())));
    // File's natural order compares paths, and "shown" sorts before "shown.xlsx" because it is a
    // prefix of it.
    Collections.sort(listed);
    assertEquals(Arrays.asList("shown", "shown.xlsx"), names(listed));
  }

  /**
   * createNewFile returns false for an existing name, so using the same name twice in one test
   * fails here.
   */
  private File file(String name) throws IOException {
    File file = new File(dir, name);
    assertTrue(file.createNewFile());
    return file;
  }

  private File folder(String name) {
    File folder = new File(dir, name);
    assertTrue(folder.mkdir());
    return folder;
  }

  /**
   * Maps files to their bare names and keeps their order, so lists can be compared as strings.
   */
  private static List<String> names(List<File> files) {
    List<String> names = new ArrayList<String>();
    for (File file : files) {
      names.add(file.getName());
    }
    return names;
  }
}
