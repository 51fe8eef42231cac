package com.google.android.apps.docs.quickoffice.doc;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.qo.android.filesystem.FileUtils;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quickcommon.DocFileHandle;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Preconditions;

/**
 * A simple abstraction over document representing its properties that could be
 * passed between activities.
 */
public class Document implements Parcelable, Serializable {

  private final Uri uri;

  private final String fileName;

  private final String friendlyName;

  private final String mimeType;

  private final boolean writable;

  private final Uri uriForDetailsPanel;

  /** The file's size in bytes, or 0 if unknown. */
  private final long size;

  /** An Adler-32 checksum of the file's contents in base 16 or empty string if unknown. */
  private final String hash;

  /**
   * Captures the first path segment starting with "com" that sits between two slashes; the dot is
   * unescaped, so it matches any character.
   */
  private Pattern p = Pattern.compile("/(com.*?)/"); // 3rd party package

  public static final Parcelable.Creator<Document> CREATOR = new DocumentCreator();

  /**
   * Uses the main uri as the details-panel uri.
   */
  Document(Uri uri, String fileName, String friendlyName, String mimeType,
      boolean writable, long size, String hash) {
    this(uri, uri, fileName, friendlyName, mimeType, writable, size, hash);
  }

  Document(Uri uri, Uri uriForDetailsPanel, String fileName, String friendlyName, String mimeType,
      boolean writable, long size, String hash) {
    this.uri = Preconditions.checkNotNull(uri);
    // A null details uri falls back to the main uri, so getUriForDetailsPanel never returns null.
    if (uriForDetailsPanel == null) {
      this.uriForDetailsPanel = uri;
    } else {
      this.uriForDetailsPanel = uriForDetailsPanel;
    }
    this.fileName = Preconditions.checkNotNull(fileName);
    this.friendlyName = Preconditions.checkNotNull(friendlyName);
    this.mimeType = Preconditions.checkNotNull(mimeType);
    this.hash = Preconditions.checkNotNull(hash);
    this.writable = writable;
    this.size = size;
  }
  /**
   * Retrieves the file size in bytes.
   */
  public long getFileSize() {
    return size;
  }

  public Uri getUri() {
    return uri;
  }

  public InputStream openInputStream(Context context) throws FileNotFoundException {
    return context.getContentResolver().openInputStream(uri);
  }

  public String getName() {
    return fileName;
  }

  /**
   * The checks are ordered: new, gmail, drive, a package in the path, then local. With fromLogger
   * set, a uri with no package reports "3rd party" even when it is local.
   */
  public String getAnalyticsLabel(boolean fromLogger) {
    if (isNew()) {
      return "new";
    } else if (isGmail()) {
      return "gmail";
    } else if (isOnDrive()) {
      return "drive";
    } else {
      // find 3rd party installed package if any
      Matcher m = p.matcher(uri.toString());
      String thirdPartyApp = null;
      if (m.find()) {
        thirdPartyApp = m.group(1);
      }
      if (thirdPartyApp != null) {
        return "3rd party (" + thirdPartyApp + ")";
      } else {
        if (fromLogger) return "3rd party";
        if (isLocalFile()) {
          return "local";
        } else  {
          return "3rd party";
        }
      }
    }
  }

  public boolean isWritable() {
    return writable;
  }

  public Uri getUriForDetailsPanel() {
    return uriForDetailsPanel;
  }

  public String getMimeType() {
    return mimeType;
  }

  /**
   * Whether edits may be saved for auto restore. The restore file is found by the document's uri,
   * and every new document of a type has the same prototype uri, so new documents are not.
   */
  public boolean isRestorable() {
    return !isNew();
  }

  /**
   * A new document is saved rather than renamed; a local file or one on the drive may be renamed
   * when it may be written.
   */
  public boolean isRenamable() {
    return writable && (isLocalFile() || isOnDrive());
  }

  public DocFileHandle getFileHandle() {
    return new DocFileHandle(uri);
  }

  public boolean isNew() {
  	// A document counts as new when its uri contains the prototypes directory, where
  	// Prototype.getFile writes blank templates.
  	return uri.toString().contains(TempFileManager.getPrototypesDir());
  }

  /**
   * @return {@code true} if the document lives in gmail
   */
  public boolean isGmail() {
  	return FileUtils.isGmailUri(uri);
  }

  public String getTitle() {
    return friendlyName;
  }

  public String getHash() {
    return hash;
  }

  public boolean isOnDrive() {
  	return FileUtils.isGoogleDocsUri(uri);
  }

  /**
   * @return {@code true} if the document lives in the local device storage
   */
  public boolean isLocalFile() {
    return FileUtils.isFileUri(uri);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes uri, friendlyName, mimeType, writable, size, hash, fileName, uriForDetailsPanel in that
   * order; any reader must use the same order.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(uri, flags);
    dest.writeString(friendlyName);
    dest.writeString(mimeType);
    dest.writeInt(writable ? 1 : 0);
    dest.writeLong(size);
    dest.writeString(hash);
    dest.writeString(fileName);
    dest.writeParcelable(uriForDetailsPanel, flags);
  }
}
