/*
 * Reads a content uri's display name and size from its content resolver once, in the constructor,
 * for DocumentFactory to build a Document.
 */
package com.google.android.apps.docs.quickoffice.doc;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.qo.logger.Log2;

final class ContentMetadata {

  String displayName;
  long size;

  // if a metadata is unavailable we should fail out of creating a Document
  boolean unavailable = true;

  ContentMetadata(ContentResolver resolver, Uri uri) {
    String[] columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

    Cursor cursor = null;
    try {
      // A null projection fetches every column; the two OpenableColumns names are then found by
      // index.
      cursor = resolver.query(uri, null, null, null, null);
      // Only a single-row result counts; zero rows, several rows or a null cursor leave
      // unavailable true.
      if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
        int nameIndex = cursor.getColumnIndex(columns[0]);
        if (nameIndex != -1) {
          displayName = cursor.getString(nameIndex);
        }
        int sizeIndex = cursor.getColumnIndex(columns[1]);
        // A missing or null size column leaves size at 0, which Document treats as unknown.
        if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
          size = cursor.getLong(sizeIndex);
        }
        unavailable = false;
      }
    } catch (Exception e) {
      Log2.error("Couldn't read columns from content resolver.", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
