/*
 * Opens a PDF with an optional password only to read its page count, returning -1 if opening or
 * counting throws and closing any document it created.
 */
package com.qo.android.am.pdflib.app;

import android.util.Log;

import com.qo.android.pdflib.pdf.PdfDocument;

public final class PageCounter {

   public static int getPageCount(String path, String password) {
      PdfDocument document = null;
      try {
         document = new PdfDocument(null);
         document.open(path, password);
         return document.getPageCount();
      } catch (Exception e) {
         Log.e("Quillmark", "Exception fetching page count", e);
         return -1;
      } finally {
         if (document != null) {
            document.close();
         }
      }
   }
}
