/*
 * Runs the save and save-as activities on intents like the ones the editor sends, and checks what
 * they write and what result they finish with. setUp puts a short saved file in a tmp_save folder
 * and a longer old document beside it. save builds the save intent. run creates the activity,
 * which must finish during onCreate, and returns its shadow so the result code and result intent
 * can be read.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The activities that write the editor's saved temporary file to its place, started
 * with the extras the editor's save and the save-as dialog put in.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFileActivityTest {

  /**
   * The MIME type passed in and expected back on the result intent.
   */
  private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
  /**
   * Shorter than OLD, so a write that only overwrote the start of the document would leave old
   * bytes behind.
   */
  private static final byte[] SAVED = {'P', 'K', 3, 4, 42};
  private static final byte[] OLD = "the document as it was before".getBytes();

  private File temp;
  private File document;

  @Before
  public void setUp() throws IOException {
    File dir = RuntimeEnvironment.getApplication().getFilesDir();
    temp = new File(dir, "tmp_save/Budget.xlsx");
    // mkdirs returns false when the folder cannot be made or already exists, and either case fails
    // the setup.
    assertTrue(temp.getParentFile().mkdirs());
    Files.write(temp.toPath(), SAVED);
    document = new File(dir, "Budget.xlsx");
    Files.write(document.toPath(), OLD);
  }

  @Test
  public void saveWritesTheTempFileOverTheDocument() throws IOException {
    ShadowActivity save = run(SaveFileActivity.class, save(document, true));

    // the longer old content is gone, not just overwritten at the start
    assertArrayEquals(SAVED, Files.readAllBytes(document.toPath()));
    assertEquals(Activity.RESULT_OK, save.getResultCode());
    // The result intent names the document's file Uri and keeps the given MIME type.
    assertEquals(Uri.fromFile(document), save.getResultIntent().getData());
    assertEquals(XLSX, save.getResultIntent().getType());
  }

  @Test
  public void aPlaceThatCantBeWrittenAnswersWhatTheEditorHandles() throws IOException {
    // a document the editor can't write, or can't be opened for writing: 207, save through save-as
    assertEquals(207, run(SaveFileActivity.class, save(document, false)).getResultCode());
    // A path under a regular file cannot be opened for writing, even though canWrite is true.
    File underAFile = new File(document, "Budget.xlsx");
    assertEquals(207, run(SaveFileActivity.class, save(underAFile, true)).getResultCode());
    // a saved file that is gone: "file wasn't saved", and the document is not emptied
    assertTrue(temp.delete());
    // RESULT_FIRST_USER is the code the test expects when the saved temporary file is missing.
    assertEquals(Activity.RESULT_FIRST_USER, run(SaveFileActivity.class, save(document, true)).getResultCode());
    // The document keeps its old bytes, so a missing source leaves it untouched.
    assertArrayEquals(OLD, Files.readAllBytes(document.toPath()));

    // save-as into a folder that is gone: "file wasn't saved"
    Files.write(temp.toPath(), SAVED);
    Intent saveAs = new Intent()
        .putExtra("com.lormelio.android.SourceUri", Uri.fromFile(temp).toString())
        .putExtra("com.lormelio.android.DestinationUri", Uri.fromFile(new File(document.getParentFile(), "gone")).toString())
        .putExtra("com.lormelio.android.DestinationMimeType", XLSX)
        .putExtra("com.lormelio.android.NameForSaveFileAs", "Copy.xlsx");
    assertEquals(Activity.RESULT_FIRST_USER, run(SaveFileAsActivity.class, saveAs).getResultCode());
  }

  /** The intent the editor's save forwarder starts the save activity with. */
  private Intent save(File destination, boolean canWrite) {
    // DestinationFileSize 0 and tablet_save_mode 1 are passed as the editor passes them; only the
    // destination and canWrite vary between tests.
    return new Intent()
        .putExtra("com.lormelio.android.DestinationUri", Uri.fromFile(destination).toString())
        .putExtra("com.lormelio.android.DestinationName", destination.getName())
        .putExtra("com.lormelio.android.DestinationMimeType", XLSX)
        .putExtra("com.lormelio.android.DestinationFileSize", 0)
        .putExtra("com.lormelio.android.SourceUri", Uri.fromFile(temp).toString())
        .putExtra("tablet_save_mode", 1)
        .putExtra("canWrite", canWrite);
  }

  private static ShadowActivity run(Class<? extends Activity> type, Intent intent) {
    // Only create is driven, so the activity must decide and finish inside onCreate.
    Activity activity = Robolectric.buildActivity(type, intent).create().get();
    assertTrue(activity.isFinishing());
    return shadowOf(activity);
  }
}
