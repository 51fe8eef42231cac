/*
 * Finds a document's MIME type, first from the content resolver and then from the file extension
 * in the URI's path. The second entry point also checks that a file URI exists and falls back to a
 * default type.
 */
package com.qo.android.lormelio;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.apps.docs.lormelio.filepicker.FileListIcons;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Finds the MIME type of a document given by URI.
 */
public final class MimeTypeResolver {

    private MimeTypeResolver() {
    }

    /**
     * The type its content provider gives; for a file, or when the provider gives none, the type
     * of the name's extension. Null when neither is known.
     */
    public static String getMimeType(Uri uri, ContentResolver resolver) {
        String mimeType = resolver.getType(uri);
        // The extension fallback uses the URI path even for content URIs, so a path ending in .pdf
        // can still yield a type when the provider gives none.
        if (mimeType == null && uri.getPath() != null) {
            mimeType = FileListIcons.getMimeType(new File(uri.getPath()));
        }
        return mimeType;
    }

    /**
     * The same lookup, giving defaultType where it knows no type.
     *
     * @throws FileNotFoundException for a file URI whose file does not exist
     */
    public static String getMimeType(Uri uri, String defaultType, ContentResolver resolver)
            throws FileNotFoundException {
        // Only file URIs are checked for existence; content URIs are left to the resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !new File(uri.getPath()).exists()) {
            throw new FileNotFoundException(uri.getPath());
        }
        String mimeType = getMimeType(uri, resolver);
        return mimeType != null ? mimeType : defaultType;
    }
}
