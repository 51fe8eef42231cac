/*
 * Parcelable.Creator that rebuilds CheckableImageButton.SavedState from a Parcel and makes typed
 * arrays for it.
 */
package com.qo.android.quickcommon.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<CheckableImageButton.SavedState> {
    @Override
    public CheckableImageButton.SavedState createFromParcel(Parcel parcel) {
        return new CheckableImageButton.SavedState(parcel, (byte) 0);
    }

    @Override
    public CheckableImageButton.SavedState[] newArray(int size) {
        // Per the Creator contract, returns an array of the requested size with every slot null.
        return new CheckableImageButton.SavedState[size];
    }
}
