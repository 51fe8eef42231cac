package com.qo.android.lormelio;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.apps.docs.lormelio.filepicker.FileListIcons;

import java.io.File;

/**
 * Finds the MIME type of a document given by URI.
 */
public final class MimeTypeUtils {

    private MimeTypeUtils() {
    }

    /**
     * The type its content provider gives; for a file, or when the provider gives none, the type
     * of the name's extension. Null when neither is known.
     */
    public static String getMimeType(Uri uri, ContentResolver resolver) {
        String mimeType = resolver.getType(uri);
        if (mimeType == null && uri.getPath() != null) {
            mimeType = FileListIcons.getMimeType(new File(uri.getPath()));
        }
        return mimeType;
    }
}
