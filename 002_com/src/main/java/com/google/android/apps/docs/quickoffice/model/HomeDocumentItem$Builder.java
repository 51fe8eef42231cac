package com.google.android.apps.docs.quickoffice.model;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Serialized proxy for HomeDocumentItem with a hand-written stream layout.
 */
final class HomeDocumentItem$Builder implements Serializable {
    private static final long serialVersionUID = 4L;

    private Uri uri;
    private String mimeType;
    private String fileName;
    private Date lastAccessedTime;
    private Uri thumbnail;
    private Uri infoPanelThumbnail;

    /**
     * Field order must match writeObject: uri, mimeType, fileName, time in milliseconds,
     * thumbnail, info panel thumbnail.
     */
    private void readObject(ObjectInputStream in) {
        try {
            uri = Uri.parse(in.readUTF());
            mimeType = in.readUTF();
            fileName = in.readUTF();
            lastAccessedTime = new Date(in.readLong());
            thumbnail = Uri.parse(in.readUTF());
            infoPanelThumbnail = Uri.parse(in.readUTF());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Replaces the deserialized builder with the built item, so readers receive a
     * HomeDocumentItem.
     */
    private Object readResolve() {
        return build();
    }

    /**
     * writeUTF and toString need every field non-null, so an item without both thumbnails, a mime
     * type or an access time cannot be written.
     */
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeUTF(uri.toString());
            out.writeUTF(mimeType);
            out.writeUTF(fileName);
            out.writeLong(lastAccessedTime.getTime());
            out.writeUTF(thumbnail.toString());
            out.writeUTF(infoPanelThumbnail.toString());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Set the Uri of the document.
     */
    public HomeDocumentItem$Builder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Set the type of the document.
     */
    public HomeDocumentItem$Builder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * Sets the last access time of the document.
     */
    public HomeDocumentItem$Builder setLastAccessedTime(Date lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
        return this;
    }

    public HomeDocumentItem build() {
        // Fails through the constructor's checks if uri or fileName was never set.
        return new HomeDocumentItem(uri, mimeType, fileName, thumbnail, infoPanelThumbnail, lastAccessedTime);
    }

    /**
     * Sets the Uri of the home thumbnail.
     */
    public HomeDocumentItem$Builder setThumbnail(Uri thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    /**
     * Set the name of the document.
     */
    public HomeDocumentItem$Builder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Sets the Uri of the thumbnail to be shown in the document info panel.
     */
    public HomeDocumentItem$Builder setInfoPanelThumbnail(Uri infoPanelThumbnail) {
        this.infoPanelThumbnail = infoPanelThumbnail;
        return this;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked exception propagates unchanged; the return
        // type only lets callers write "throw".
        throw (T) thrown;
    }
}
