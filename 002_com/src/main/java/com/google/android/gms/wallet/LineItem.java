/*
 * One entry in a Cart's item list, holding a description, quantity, unit and total price, currency
 * and an int role, with the amounts kept as strings exactly as given rather than parsed.
 * Serialization goes through the creator without the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.LineItemCreator;

public final class LineItem
    implements SafeParcelable
{

    public static final Parcelable.Creator<LineItem> CREATOR = new LineItemCreator();
    public String currencyCode;
    public String description;
    public String quantity;
    public int role;
    public String totalPrice;
    public String unitPrice;
    private final int versionCode;

    LineItem()
    {
        versionCode = 1;
        // Role 0 is the default here; nothing limits role to any range.
        role = 0;
    }

    /**
     * No arithmetic ties totalPrice to quantity times unitPrice; each string is stored on its own.
     */
    public LineItem(int versionCode, String description, String quantity, String unitPrice, String totalPrice, int role, 
            String currencyCode)
    {
        this.versionCode = versionCode;
        this.description = description;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.totalPrice = totalPrice;
        this.role = role;
        this.currencyCode = currencyCode;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final int getVersionCode()
    {
        return versionCode;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        LineItemCreator.writeToParcel(this, parcel);
    }

}
