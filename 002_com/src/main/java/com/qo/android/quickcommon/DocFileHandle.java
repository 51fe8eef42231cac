/*
 * Keeps the Uri as its string, since android.net.Uri is not Serializable; getUri parses a new Uri
 * from it on every call.
 */
package com.qo.android.quickcommon;

import android.net.Uri;

import java.io.Serializable;

/**
 * Names the file of a document so that it can be passed to other screens and stores.
 */
public final class DocFileHandle implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uri;

    public DocFileHandle(Uri uri) {
        this.uri = uri.toString();
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }
}
