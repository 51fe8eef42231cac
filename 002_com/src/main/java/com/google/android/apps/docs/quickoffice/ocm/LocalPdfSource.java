package com.google.android.apps.docs.quickoffice.ocm;

import android.content.Context;
import android.net.Uri;

import com.google.android.apps.docs.quickoffice.printing.klp.FileTooLargeToProcessException;
import com.google.android.apps.docs.quickoffice.printing.klp.PrintDocumentSource;

import java.io.File;

/**
 * Implementation of {@link PrintDocumentSource} for a file in the app's private
 * storage.
 */
public final class LocalPdfSource implements PrintDocumentSource {

  private Context context = null;
  private String fileName = null;
  private Uri fileUri;

  public LocalPdfSource(Context ctx, String outputName) {
    context = ctx;
    fileName = outputName;
  }

  /**
   * Returns the Uri locating the file, failing if the file is 40 MB or larger.
   */
  @Override
  public Uri getUri() {
    if (fileUri == null) {
      File outputFile = context.getFileStreamPath(fileName);
      long fileLength = outputFile.length();
      // 41943040 bytes is 40 × 1024 × 1024, so a file of exactly 40 MB is already rejected.
      if (fileLength >= 41943040L) {
        throw new FileTooLargeToProcessException("");
      } else {
        fileUri = Uri.fromFile(outputFile);
      }
    }
    return fileUri;
  }
  
  /**
   * Deletes the file from the app's private storage.
   */
  public void deleteFile() {
    context.deleteFile(fileName);
  }
}
