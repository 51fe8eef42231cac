/*
 * Writes PDFs into a temporary folder through TestPdfs and checks that PageCounter.getPageCount
 * returns their page count, or -1 when the given password does not open the file. The cases cover
 * a plain file and one in which every byte offset has been shifted. They also cover a compressed
 * file that keeps its objects in object streams with an xref stream. The remaining cases are RC4
 * files with 40-bit and 128-bit keys and an AES file, each tried with the user, owner, wrong or no
 * password.
 */
package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qo.android.pdflib.pdf.TestPdfs;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page counts through PageCounter; its error path logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class PageCounterTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each call writes to a new temporary file and returns its path, so no two cases share a file;
   * keyBits 0 writes the file without encryption.
   */
  private String pdf(int pages, boolean compress, int keyBits, boolean aes) throws Exception {
    return TestPdfs.write(tmp.newFile(), pages, compress, keyBits, aes).getPath();
  }

  @Test
  public void plainPdfWithOutline() throws Exception {
    assertEquals(3, PageCounter.getPageCount(pdf(3, false, 0, false), null));
  }

  @Test
  public void brokenXrefIsRebuilt() throws Exception {
    // bytes put in after the header move every object: startxref and all xref offsets are wrong
    File file = new File(pdf(4, false, 0, false));
    // ISO-8859-1 maps every byte to exactly one char and back, so binary stream data survives the
    // round trip through a String unchanged.
    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    // body is the index just past the first newline, so the inserted line lands right after the
    // header and ahead of every object.
    int body = text.indexOf('\n') + 1;
    // The inserted line is 35 bytes, so every object now sits 35 bytes later than the offsets the
    // file records.
    text = text.substring(0, body) + "% padding that shifts every offset\n" + text.substring(body);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    assertEquals(4, PageCounter.getPageCount(file.getPath(), null));
  }

  @Test
  public void objectStreamsAndXrefStream() throws Exception {
    String path = pdf(5, true, 0, false);
    String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
    // Guards the case itself: without these markers the count would not go through object streams
    // and an xref stream at all.
    assertTrue(text.contains("/ObjStm") && text.contains("/XRef"));
    assertEquals(5, PageCounter.getPageCount(path, null));
  }

  @Test
  public void passwordProtected() throws Exception {
    String rc4 = pdf(6, false, 128, false);
    assertEquals(6, PageCounter.getPageCount(rc4, "secret"));
    // The owner password opens the file as well as the user password does.
    assertEquals(6, PageCounter.getPageCount(rc4, "owner"));
    // A wrong or missing password gives -1 rather than an exception.
    assertEquals(-1, PageCounter.getPageCount(rc4, "wrong"));
    assertEquals(-1, PageCounter.getPageCount(rc4, null));
    String rc4Short = pdf(2, false, 40, false);
    assertEquals(2, PageCounter.getPageCount(rc4Short, "secret"));
    assertEquals(-1, PageCounter.getPageCount(rc4Short, "wrong"));
    String aes = pdf(7, false, 128, true);
    assertEquals(7, PageCounter.getPageCount(aes, "secret"));
    assertEquals(-1, PageCounter.getPageCount(aes, "wrong"));
  }
}
