package com.google.android.apps.docs.quickoffice.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.qo.android.filesystem.FileUtils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import unnamed.ContentUriUtils;
import unnamed.ExcludedUris;
import unnamed.Preconditions;

/**
 * Instances move between components as a Parcelable and are Java-serialized only through
 * HomeDocumentItem.Builder, which writeReplace substitutes and readObject demands.
 */
public final class HomeDocumentItem implements Parcelable, Serializable {

    public static final Parcelable.Creator<HomeDocumentItem> CREATOR = new Parcelable.Creator<HomeDocumentItem>() {
        public HomeDocumentItem createFromParcel(Parcel in) {
            return new HomeDocumentItem(in);
        }

        public HomeDocumentItem[] newArray(int size) {
            return new HomeDocumentItem[size];
        }
    };

    /**
     * Shared with the builder's serialVersionUID; both describe one serialized form.
     */
    private static final long serialVersionUID = 4L;

    private final Uri uri;
    private final Date lastAccessedTime;
    private final Uri homeThumbnailUri;
    private final String mimeType;
    private final Uri infoPanelThumbnailUri;
    private final String fileName;

    public HomeDocumentItem(Uri uri, String mimeType, String name, Uri fileNameThumbnail, Uri infoPanelThumbnail, Date lastAccessTime) {
        // uri and name are required; equals, hashCode and toString dereference uri without a
        // check.
        this.uri = Preconditions.checkNotNull(uri);
        this.fileName = Preconditions.checkNotNull(name);
        this.homeThumbnailUri = fileNameThumbnail;
        this.infoPanelThumbnailUri = infoPanelThumbnail;
        this.mimeType = mimeType;
        // The result is discarded, so fileName keeps its extension.
        stripExtension(name);
        this.lastAccessedTime = lastAccessTime;
    }

    private HomeDocumentItem(Parcel in) {
        // Read order must match writeToParcel exactly: uri, mimeType, fileName, both thumbnails,
        // then the access time.
        uri = in.readParcelable(null);
        mimeType = in.readString();
        fileName = in.readString();
        homeThumbnailUri = in.readParcelable(null);
        infoPanelThumbnailUri = in.readParcelable(null);
        stripExtension(fileName);
        // The access time travels as epoch milliseconds, so a null time cannot round-trip.
        lastAccessedTime = new Date(in.readLong());
    }

    /**
     * Returns everything before the last ".". If there is no "." or only one "."
     * at the beginning of the <code>name</code>, the input <code>name</code>
     * is returned.
     */
    private static String stripExtension(String name) {
        // A leading dot gives index 0, so ".profile" is returned whole; "a.b.docx" becomes "a.b".
        int index = name.lastIndexOf('.');
        if (index > 0) {
            name = name.substring(0, index);
        }
        return name;
    }

    /**
     * Return true if the document can be opened directly.
     */
    public static boolean canOpen(Context ctx, Uri uri) {
        // The exclusion check runs first, so an excluded Uri is refused even if it is local or
        // accessible.
        if (ExcludedUris.isExcluded(uri)) {
            return false;
        }
        if (FileUtils.isLocalUri(uri) || FileUtils.isFileUri(uri) || ContentUriUtils.isAccessible(ctx, uri)) {
            return true;
        }
        return false;
    }

    /**
     * Direct deserialization is refused so that every stream goes through the builder and its
     * constructor checks.
     */
    private void readObject(ObjectInputStream in) throws InvalidObjectException {
        throw new InvalidObjectException("Builder required");
    }

    /**
     * Java serialization writes this builder in place of the item; the builder rebuilds it through
     * the checked constructor on read.
     */
    private Object writeReplace() {
        return new Builder().setUri(uri).setMimeType(mimeType).setFileName(fileName).setThumbnail(homeThumbnailUri)
                .setInfoPanelThumbnail(infoPanelThumbnailUri).setLastAccessedTime(lastAccessedTime);
    }

    /**
     * @return The URI of the document.
     */
    public Uri getUri() {
        return uri;
    }
    
    /**
     * @return The document file name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return The last time the document was accessed.
     */
    public Date getLastAccessedTime() {
        return lastAccessedTime;
    }


    /**
     * Returns whether this document can be opened directly.
     */
    public boolean isOpenableWith(Context ctx) {
        return canOpen(ctx, uri);
    }

    /**
     * Returns the Uri where the thumbnail image for this document can be loaded.
     */
    public Uri getHomeThumbnailUri() {
        return homeThumbnailUri;
    }

    /**
     * Returns the type of the document.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the Uri where the thumbnail image for this document can be loaded in the info panel.
     */
    public Uri getInfoPanelThumbnailUri() {
        return infoPanelThumbnailUri;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeDocumentItem)) {
            return false;
        }
        HomeDocumentItem other = (HomeDocumentItem) obj;
        return uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("HomeDocumentItem[")
                .append(uri.getLastPathSegment())
                .append(", ")
                .append("hasThumbnail=")
                .append(homeThumbnailUri != null)
                .append("]")
                .toString();
    }

    /**
     * Field order here defines the parcel layout read by the private constructor. lastAccessedTime
     * must be non-null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(uri, flags);
        out.writeString(mimeType);
        out.writeString(fileName);
        out.writeParcelable(homeThumbnailUri, flags);
        out.writeParcelable(infoPanelThumbnailUri, flags);
        out.writeLong(lastAccessedTime.getTime());
    }

    /**
     * Serialized proxy for HomeDocumentItem with a hand-written stream layout.
     */
    static final class Builder implements Serializable {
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
        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Set the type of the document.
         */
        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Sets the last access time of the document.
         */
        public Builder setLastAccessedTime(Date lastAccessedTime) {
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
        public Builder setThumbnail(Uri thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * Set the name of the document.
         */
        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Sets the Uri of the thumbnail to be shown in the document info panel.
         */
        public Builder setInfoPanelThumbnail(Uri infoPanelThumbnail) {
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
}
