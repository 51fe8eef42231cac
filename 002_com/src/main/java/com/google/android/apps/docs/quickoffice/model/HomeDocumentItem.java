package com.google.android.apps.docs.quickoffice.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.qo.android.filesystem.UriUtils;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

import unnamed.ContentUriUtils;
import unnamed.ExcludedUris;
import unnamed.Preconditions;

/**
 * Instances move between components as a Parcelable and are Java-serialized only through
 * HomeDocumentItem$Builder, which writeReplace substitutes and readObject demands.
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
        if (UriUtils.isLocalUri(uri) || UriUtils.isFileUri(uri) || ContentUriUtils.isAccessible(ctx, uri)) {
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
        return new HomeDocumentItem$Builder().setUri(uri).setMimeType(mimeType).setFileName(fileName).setThumbnail(homeThumbnailUri)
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
}
