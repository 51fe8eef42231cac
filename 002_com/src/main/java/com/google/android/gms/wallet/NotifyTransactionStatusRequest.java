/*
 * Pairs an int status and a description with a Google transaction id, and is packed into a Parcel
 * by the creator without the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.NotifyTransactionStatusRequestCreator;

public final class NotifyTransactionStatusRequest
    implements SafeParcelable
{

    public static final Parcelable.Creator<NotifyTransactionStatusRequest> CREATOR = new NotifyTransactionStatusRequestCreator();
    public String description;
    public String googleTransactionId;
    public int status;
    /**
     * Public here rather than reached through a getVersionCode method as in the sibling classes,
     * so readers use the field directly.
     */
    public final int versionCode;

    NotifyTransactionStatusRequest()
    {
        versionCode = 1;
    }

    /**
     * Status is an int stored without any range check.
     */
    public NotifyTransactionStatusRequest(int versionCode, String googleTransactionId, int status, String description)
    {
        this.versionCode = versionCode;
        this.googleTransactionId = googleTransactionId;
        this.status = status;
        this.description = description;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        NotifyTransactionStatusRequestCreator.writeToParcel(this, parcel);
    }

}
