package com.qo.android.pdflib.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.Deflater;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rules the page count rests on: key derivation and decryption, xref rebuild, Flate predictors. */
public class PdfRulesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static final String PAD = "(\u00bfN^Nu\u008aAd\u0000NV\u00ff\u00fa\u0001\b..\u0000\u00b6\u00d0h>\u0080/\f\u00a9\u00fedSiz";

  private static byte[] bytes(String s) {
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  private static byte[] md5(byte[] in, int len) throws Exception {
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(in, 0, len);
    return md.digest();
  }

  /** RC4 passes 19 down to 0 (decrypt) or 0 up to 19 (encrypt), keyed by key XOR pass. */
  private static byte[] rc4Passes(byte[] key, byte[] data, boolean up) throws Exception {
    for (int i = 0; i < 20; i++) {
      int pass = up ? i : 19 - i;
      byte[] k = new byte[key.length];
      for (int j = 0; j < k.length; j++) {
        k[j] = (byte) (key[j] ^ pass);
      }
      Cipher rc4 = Cipher.getInstance("ARCFOUR");
      rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "ARCFOUR"));
      data = rc4.doFinal(data);
    }
    return data;
  }

  @Test
  public void revision3FileKeyAndPasswords() throws Exception {
    String id = "0123456789abcdef";
    int p = -3904;
    // owner entry: the padded user password, RC4-encrypted by the rehashed padded owner password
    byte[] ownerKey = md5(bytes(("owner" + PAD).substring(0, 32)), 32);
    for (int i = 0; i < 50; i++) {
      ownerKey = md5(ownerKey, 16);
    }
    byte[] o = rc4Passes(ownerKey, bytes(("secret" + PAD).substring(0, 32)), true);
    // file key: MD5 of padded password, O, P low byte first and the id, rehashed 50 times
    String keyInput = ("secret" + PAD).substring(0, 32) + new String(o, StandardCharsets.ISO_8859_1)
        + (char) (p & 255) + (char) (p >> 8 & 255) + (char) (p >> 16 & 255) + (char) (p >>> 24) + id;
    byte[] fileKey = md5(bytes(keyInput), keyInput.length());
    for (int i = 0; i < 50; i++) {
      fileKey = md5(fileKey, 16);
    }
    byte[] u = rc4Passes(fileKey, md5(bytes(PAD + id), 32 + id.length()), true);
    String uEntry = new String(u, StandardCharsets.ISO_8859_1) + "sixteen more pad";
    String oEntry = new String(o, StandardCharsets.ISO_8859_1);

    byte[] key = new byte[16];
    assertEquals(2, PdfEncryption.authenticate(3, 16, oEntry, uEntry, p, id, null, "secret", key, true));
    assertArrayEquals(fileKey, key);
    key = new byte[16];
    assertEquals(1, PdfEncryption.authenticate(3, 16, oEntry, uEntry, p, id, "owner", null, key, true));
    assertArrayEquals(fileKey, key);
    assertEquals(3, PdfEncryption.authenticate(3, 16, oEntry, uEntry, p, id, "x", "y", key, true));
  }

  /** The whole outline is read; its titles are strings, encrypted with each object's own key. */
  @Test
  public void outlineIsReadAndTitlesDecrypt() throws Exception {
    PdfConfig.initialize(null);
    int[][] cases = {{1, 0, 0}, {0, 128, 0}, {0, 128, 1}}; // compressed; RC4; AES
    for (int[] c : cases) {
      File file = TestPdfs.write(tmp.newFile(), 3, c[0] == 1, c[1], c[2] == 1);
      PDFDocument doc = new PDFDocument(file.getPath(), "secret", "secret", null);
      PDFDict outlines = new PageTree(doc.getXref()).getOutlines();
      assertEquals(3, OutlineItem.readSiblings(outlines.getRaw("/First"), outlines.getRaw("/Last"), doc.getXref()).size());
      PDFDict first = (PDFDict) outlines.getResolved("/First");
      assertEquals("Page 1", ((PDFString) first.getResolved("/Title")).getValue());
      doc.close();
    }
  }

  @Test
  public void xrefIsRebuiltFromObjectHeadersAndTrailer() throws Exception {
    File file = TestPdfs.write(tmp.newFile(), 3, false, 0, false);
    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    // no xref table and no startxref left: only "n g obj" lines and the trailer
    String cut = text.substring(0, text.lastIndexOf("xref\n0 ")) + text.substring(text.indexOf("trailer"), text.indexOf("startxref"));
    Files.write(file.toPath(), bytes(cut));
    PdfDocument doc = new PdfDocument(null);
    doc.open(file.getPath(), null);
    assertEquals(3, doc.getPageCount());
    doc.close();

    Files.write(file.toPath(), bytes(cut.substring(0, cut.indexOf("trailer"))));
    try {
      doc.open(file.getPath(), null);
      throw new AssertionError("opened a file with no trailer");
    } catch (DamagedException expected) {
    }
  }

  private static byte[] deflate(byte[] in) {
    Deflater deflater = new Deflater();
    deflater.setInput(in);
    deflater.finish();
    byte[] out = new byte[in.length + 64];
    int n = deflater.deflate(out);
    deflater.end();
    return java.util.Arrays.copyOf(out, n);
  }

  @Test
  public void flateStreamUndoesPngPredictorPerByteButReadsRawInBulk() throws Exception {
    // rows 1 2 3 and 4 6 8: the first with tag 2 (Up), the second with tag 1 (Sub)
    byte[] predicted = {2, 1, 2, 3, 1, 4, 2, 2};
    byte[] z = deflate(predicted);
    FlateStream flate = new FlateStream(new ByteRangeStream(z, 0, z.length, null), 12, 3, 1, 8);
    flate.reset();
    byte[] rows = new byte[7];
    for (int i = 0; i < 7; i++) {
      rows[i] = (byte) flate.readByte();
    }
    assertArrayEquals(new byte[] {1, 2, 3, 4, 6, 8, -1}, rows);
    flate.reset();
    byte[] raw = new byte[8];
    assertEquals(8, flate.read(raw, 0, 8));
    assertArrayEquals(predicted, raw);
  }

  @Test
  public void xrefStreamWithPngPredictor() throws Exception {
    String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
        "<< /Type /Page /Parent 2 0 R >>", "<< /Type /Page /Parent 2 0 R >>"};
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(bytes("%PDF-1.5\n"));
    int[] offsets = new int[6];
    for (int i = 0; i < 4; i++) {
      offsets[i + 1] = out.size();
      out.write(bytes((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n"));
    }
    offsets[5] = out.size();
    // rows of type, 2-byte offset, generation, each Up-predicted (tag 2) from the row before
    byte[] rows = new byte[6 * 5];
    int[] prev = new int[4];
    for (int n = 0; n < 6; n++) {
      int[] row = n == 0 ? new int[] {0, 0, 0, 255} : new int[] {1, offsets[n] >> 8, offsets[n] & 255, 0};
      rows[n * 5] = 2;
      for (int j = 0; j < 4; j++) {
        rows[n * 5 + 1 + j] = (byte) (row[j] - prev[j]);
      }
      prev = row;
    }
    byte[] z = deflate(rows);
    out.write(bytes("5 0 obj\n<< /Type /XRef /Size 6 /W [1 2 1] /Root 1 0 R /Filter /FlateDecode"
        + " /DecodeParms << /Predictor 12 /Columns 4 >> /Length " + z.length + " >>\nstream\n"));
    out.write(z);
    out.write(bytes("\nendstream\nendobj\nstartxref\n" + offsets[5] + "\n%%EOF\n"));
    File file = tmp.newFile();
    Files.write(file.toPath(), out.toByteArray());

    PdfDocument doc = new PdfDocument(null);
    doc.open(file.getPath(), null);
    assertEquals(2, doc.getPageCount());
    doc.close();
  }
}
