/*
 * Rebuilds a Document from a Parcel by reading eight values in a fixed order and passing them to
 * the constructor, whose argument order differs: the details-panel Uri is read last but goes
 * second.
 */
package com.google.android.apps.docs.quickoffice.doc;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a {@link Document} back in the order {@link Document#writeToParcel} wrote it.
 */
final class DocumentCreator implements Parcelable.Creator<Document> {

  @Override
  public Document createFromParcel(Parcel source) {
    Uri uri = source.readParcelable(Uri.class.getClassLoader());
    String friendlyName = source.readString();
    String mimeType = source.readString();
    // The flag travels as an int, and any nonzero value reads as true.
    boolean writable = source.readInt() != 0;
    long size = source.readLong();
    String hash = source.readString();
    String fileName = source.readString();
    Uri uriForDetailsPanel = source.readParcelable(Uri.class.getClassLoader());
    return new Document(uri, uriForDetailsPanel, fileName, friendlyName, mimeType, writable, size, hash);
  }

  @Override
  public Document[] newArray(int size) {
    return new Document[size];
  }
}
