package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * A Parcelable whose creator writes it with unnamed.ParcelWriter and reads it back with
 * SafeParcelReader: one object header, then fields tagged with their id and size.
 */
public interface SafeParcelable extends Parcelable {
}
