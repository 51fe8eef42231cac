package com.google.android.apps.docs.quickoffice.doc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qo.android.R;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.lormelio.MimeTypeResolver;
import com.qo.logger.Log2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates {@link Document}s.
 */
public final class DocumentFactory {
  /**
   * Maps a MIME type to the string resource used as a fallback file name when the provider gives
   * no display name.
   */
  private static final Map<String, Integer> MIME_TO_DEFAULT_NAME = new HashMap<String, Integer>();

  static {
    MIME_TO_DEFAULT_NAME.put("text/plain", R.string.defaultTxtName);
    MIME_TO_DEFAULT_NAME.put("application/msword", R.string.defaultDocName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.ms-word", R.string.defaultDocName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.string.defaultDocxName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.string.defaultDocxName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.ms-excel", R.string.defaultXlsName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.string.defaultXlsxName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.string.defaultXlsxName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.ms-powerpoint", R.string.defaultPptName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.string.defaultPptxName);
    MIME_TO_DEFAULT_NAME.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.string.defaultPptxName);
    MIME_TO_DEFAULT_NAME.put("application/pdf", R.string.defaultPdfName);
  }

  /**
   * Creates a document from the given intent, using the intent's details panel
   * uri if one is supplied.
   *
   * @see #fromUri
   */
  public static Document fromIntent(Intent intent, Context context, boolean includeChecksum) {
    Uri fileUri = intent.getData();
    Uri detailsUri;
    // An explicit details-panel uri in the extras wins; otherwise the data uri is used for both.
    if (intent.hasExtra("contentUriForDetailsPanel")) {
      detailsUri = intent.getParcelableExtra("contentUriForDetailsPanel");
    } else {
      detailsUri = fileUri;
    }
    String mimeType = intent.getType();
    return create(fileUri, detailsUri, mimeType, context,
        includeChecksum);
  }

  /**
   * Creates a document if possible from a uri.
   *
   * @param uri the uri of the document to create
   * @param context the context used to obtain the mime type and file name
   * @return  a new document for the given uri or null if one could not be
   * created
   */
  public static Document fromUri(Uri uri, Context context, boolean includeChecksum) {
    try {
      // Try to resolve MIME type of the file.
      String mimeType = MimeTypeResolver.getMimeType(uri, "*/*", context.getContentResolver());
      return create(uri, uri, mimeType, context, includeChecksum);
    } catch (FileNotFoundException e) {
      Log2.error("Exception creating document - we won't be able to open it.", e);
    }
    return null;
  }

  /**
   * Creates a document from the given uri and mime type. It's up to the caller
   * to determine that the mime type suits the uri.
   *
   * <p>If an unexpected exception occurs during creation, or if this is a
   * content-backed uri whose metadata can't be read from the resolver, then
   * this will return null.</p>
   *
   * @param uri the uri of the Document to create
   * @param mimeType the mime type of the document
   * @param context the context to access the content resolver
   * @return the newly created document
   */
  private static Document create(
      Uri uri, Uri detailsUri, String mimeType, Context context, boolean includeChecksum) {
    ContentChecksumTask task = null;
    try {

      //kick off checksum task if necessary
      if (includeChecksum) {
        task = new ContentChecksumTask(context.getContentResolver(), uri);
        task.execute();
      }

      // A uri with no scheme makes getScheme() return null; the NullPointerException is caught
      // below and yields null.
      if (uri.getScheme().equals("file")) {
        File file = new File(uri.getPath());
        String hash = (task != null) ? task.awaitChecksum() : "";
        // Writability requires includeChecksum, so documents built without a checksum are always
        // read-only.
        return new Document(uri, detailsUri, file.getName(),
            FileUtils.stripExtension(file.getName()), mimeType, includeChecksum && file.canWrite(),
            file.length(), hash);
      } else {
        ContentMetadata metadata = new ContentMetadata(context.getContentResolver(), uri);
        // When the provider gives no single metadata row, the document isn't created.
        if (metadata.unavailable) {
          return null;
        }

        final String fileName;
        if (metadata.displayName != null) {
          fileName = metadata.displayName;
        } else {
          // We couldn't get the display name from the metadata, give up and
          // use a default name for the mime type.
          Integer defaultResourceId = MIME_TO_DEFAULT_NAME.get(mimeType);
          // An unknown or null MIME type falls back to the generic doc name.
          if (defaultResourceId == null) {
            defaultResourceId = R.string.defaultDocName;
          }
          fileName = context.getString(defaultResourceId);
        }

        String hash = (task != null) ? task.awaitChecksum() : "";
        // With a checksum the size is the bytes actually read, otherwise the provider's size,
        // which is 0 if unknown.
        long size = (task != null) ? task.byteCount : metadata.size;
        return new Document(uri, detailsUri, fileName,
            FileUtils.stripExtension(fileName), mimeType, includeChecksum, size, hash);
      }
    } catch (Exception e) {
      Log2.error("Exception creating document - we won't be able to open it.", e);
      return null;
    }
  }
}
