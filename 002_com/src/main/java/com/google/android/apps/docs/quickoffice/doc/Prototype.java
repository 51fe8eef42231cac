/*
 * Maps the three Office Open XML types to blank template files bundled as raw resources, and
 * copies each into the prototypes directory on first use. fromMimeType picks the constant, and
 * getFile returns the copy on disk. Document.isNew recognizes such a file by that directory in its
 * uri.
 */
package com.google.android.apps.docs.quickoffice.doc;

import android.content.Context;

import com.qo.android.R;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.filesystem.TempFileManager;
import com.qo.logger.Log2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Prototype document contents.
 */
public enum Prototype {

  DOCX(R.string.new_doc, R.raw.blank2007_docx,
      ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
  XLSX(R.string.new_xls, R.raw.blank2007_xlsx,
      ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
  PPTX(R.string.new_ppt, R.raw.blank2007_pptx,
      ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

  //--------------------------------------------------------------------------------
  //  Fields

  private final String extension;
  /**
   * String resource whose text, with the extension appended, names the copied file.
   */
  private final int filenameResource;
  /**
   * Raw resource holding the blank file's bytes.
   */
  private final int prototypeFileResource;
  private final String mimeType;

  //--------------------------------------------------------------------------------
  //  Construction

  private Prototype(int filenameResource, int prototypeFileResource, String extension,
      String mimeType) {
    this.filenameResource = filenameResource;
    this.prototypeFileResource = prototypeFileResource;
    this.extension = extension;
    this.mimeType = mimeType;
  }

  //--------------------------------------------------------------------------------
  //  Static methods

  public static Prototype fromMimeType(String mimeType) {
    // Only these three exact types match; any other, including null, throws
    // IllegalArgumentException.
    if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mimeType)) {
      return DOCX;
    } else if ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mimeType)) {
      return XLSX;
    } else if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)) {
      return PPTX;
    } else {
      throw new IllegalArgumentException("No matching prototype for MIME type : " + mimeType);
    }
  }

  //--------------------------------------------------------------------------------
  //  Public interface

  public File getFile(Context context) {
    // Locking on the constant stops two threads from copying the same prototype at once, while
    // different prototypes can still copy in parallel.
    synchronized (this) {
      // If the name resource reads "Blank", DOCX yields "Blank.docx", which is written first as
      // "Blank.docxtmp".
      String filename = context.getString(filenameResource) + extension;
      File prototypeFile = new File(TempFileManager.getPrototypesDir(), filename);
      if (!prototypeFile.exists()) {
        InputStream in = context.getResources().openRawResource(prototypeFileResource);
        // The copy goes to a sibling temporary name and is renamed afterwards, so the prototype
        // name never points at a half-written file.
        File tmpFile = new File(prototypeFile.getParent(), prototypeFile.getName() + "tmp");
        try {
          FileUtils.writeStreamToFile(tmpFile, in);
          tmpFile.renameTo(prototypeFile);
        } catch (IOException e) {
          Log2.error("Copying prototype file from resources to prototypes dir failed ["
              + prototypeFile.getName() + "]", e);
        }
      } else {
        // Touch the file to update its modification time.
        prototypeFile.setLastModified(new Date().getTime());
      }
      // Each call for a given constant returns the same path, whether the file was just copied or
      // was already present.
      return prototypeFile;
    }
  }
}
