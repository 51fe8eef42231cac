/*
 * Builds a PDF with PDFBox that has the given number of blank pages, each with a bookmark in the
 * document outline pointing to it. It optionally encrypts the file with the standard security
 * handler and saves it with or without compression. It returns the same File it was given.
 * PageCounterTest and PdfRulesTest read these files back with their own page counting and outline
 * reading.
 */
package com.qo.android.pdflib.pdf;

import java.io.File;
import java.io.IOException;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/** Writes test PDFs with PDFBox: pages, each with a bookmark titled "Page n". */
public final class TestPdfs {

  /** keyBits 0 leaves the file unencrypted; user password "secret", owner password "owner". */
  public static File write(File file, int pages, boolean compress, int keyBits, boolean aes)
      throws IOException {
    // try-with-resources closes the document after the save, whether or not the save fails.
    try (PDDocument doc = new PDDocument()) {
      PDDocumentOutline outline = new PDDocumentOutline();
      // The outline is attached to the catalog first, and each item is then appended in page
      // order.
      doc.getDocumentCatalog().setDocumentOutline(outline);
      for (int i = 0; i < pages; i++) {
        PDPage page = new PDPage();
        doc.addPage(page);
        // A fit destination aimed at the page just added, so bookmark n points to page n.
        PDPageFitDestination dest = new PDPageFitDestination();
        dest.setPage(page);
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle("Page " + (i + 1));
        item.setDestination(dest);
        outline.addLast(item);
      }
      // keyBits 0 or less writes the file without encryption.
      if (keyBits > 0) {
        StandardProtectionPolicy policy =
            new StandardProtectionPolicy("owner", "secret", new AccessPermission());
        policy.setEncryptionKeyLength(keyBits);
        // With aes false the file uses RC4; the tests ask for AES only with a 128-bit key.
        policy.setPreferAES(aes);
        doc.protect(policy);
      }
      // Default compression writes object streams and an xref stream, as PageCounterTest checks
      // through /ObjStm and /XRef; no compression writes plain objects.
      doc.save(file, compress ? CompressParameters.DEFAULT_COMPRESSION
          : CompressParameters.NO_COMPRESSION);
    }
    return file;
  }

  /**
   * Only the static writer is used, so there are no instances.
   */
  private TestPdfs() {}
}
