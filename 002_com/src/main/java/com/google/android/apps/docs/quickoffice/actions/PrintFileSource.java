package com.google.android.apps.docs.quickoffice.actions;

import android.net.Uri;

import com.google.android.apps.docs.quickoffice.printing.klp.FileTooLargeToProcessException;
import com.google.android.apps.docs.quickoffice.printing.klp.PrintDocumentSource;

import java.io.File;
import java.io.IOException;

/**
 * PrintFileSource represents the source of a file to print. The data can be retrieved using
 * getUri().
 */
final class PrintFileSource implements PrintDocumentSource {
  private Uri uri;
  private PrintAction action;

  PrintFileSource(PrintAction action) {
    this.action = action;
  }

  @Override
  public Uri getUri() throws IOException {
    // The file is exported once and its uri is cached; later calls return the same uri until
    // deleteFile clears it.
    if (uri == null) {
      // Lazily export the document for printing.
      File printFile = action.createPrintFile();
      // 40 MiB limit.
      if (printFile.length() >= 41943040L) {
        throw new FileTooLargeToProcessException("");
      }
      uri = Uri.fromFile(printFile);
    }
    return uri;
  }

  /**
   * Does nothing if no file was exported; otherwise it removes the file and resets the cache so
   * the next getUri exports again.
   */
  public void deleteFile() {
    if (uri != null) {
      new File(uri.getPath()).delete();
      uri = null;
    }
  }
}
