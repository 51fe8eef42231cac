/*
 * Reads a content uri on a background task to compute an Adler-32 checksum and count its bytes;
 * DocumentFactory starts it with execute(), later blocks in awaitChecksum(), and then reads
 * byteCount as the document size.
 */
package com.google.android.apps.docs.quickoffice.doc;

import android.content.ContentResolver;
import android.net.Uri;

import com.qo.android.AsyncTask;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import unnamed.DeviceUtils;

final class ContentChecksumTask extends AsyncTask<Void, Void, String> {

  private ContentResolver resolver;
  private Uri uri;
  /**
   * Total bytes read, complete only once awaitChecksum has returned.
   */
  long byteCount;

  public ContentChecksumTask(ContentResolver resolver, Uri uri) {
    this.resolver = resolver;
    this.uri = uri;
  }

  /**
   * Blocks until doInBackground finishes; an interrupt or a failed run yields the empty string,
   * the same value a Document uses for an unknown hash.
   */
  final String awaitChecksum() {
    try {
      return (String) super.future.get();
    } catch (InterruptedException e) {
      Log2.error("Cannot process file for ASR.", e);
      return "";
    } catch (ExecutionException e) {
      Log2.error("Cannot process file for ASR.", e);
      return "";
    }
  }

  @Override
  protected String doInBackground() {
    if (!DeviceUtils.isSupported()) {
      return "";
    }
    InputStream stream = null;
    try {
      stream = resolver.openInputStream(uri);
      Checksum checksum = new Adler32();
      byte[] buffer = new byte[8192];
      int len;
      while ((len = stream.read(buffer)) != -1) {
        if (len > 0) {
          checksum.update(buffer, 0, len);
          byteCount += len;
        }
      }
      // Hex without zero padding, so a sum of 0x0001abcd becomes "1abcd".
      return Long.toString(checksum.getValue(), 16);
    } catch (Exception e) {
      Log2.error("Cannot process file for ASR.", e);
      return "";
    } finally {
      IoUtils.closeQuietly(stream);
    }
  }
}
