/*
 * Holds a purchase total, its currency code and its line items, and is written to an Android
 * Parcel by handing off to its creator; Android looks up the CREATOR field by that exact name when
 * rebuilding the object.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;

import unnamed.CartCreator;

public final class Cart implements SafeParcelable
{

    public static final Parcelable.Creator<Cart> CREATOR = new CartCreator();
    public String currencyCode;
    public ArrayList<LineItem> lineItems;
    public String totalPrice;
    private final int versionCode;

    Cart()
    {
        versionCode = 1;
        // Starts empty so items can be added without a null check; the full constructor keeps
        // whatever list it is given, even null.
        lineItems = new ArrayList<>();
    }

    public Cart(int versionCode, String totalPrice, String currencyCode, ArrayList<LineItem> lineItems)
    {
        this.versionCode = versionCode;
        this.totalPrice = totalPrice;
        this.currencyCode = currencyCode;
        this.lineItems = lineItems;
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
        CartCreator.writeToParcel(this, parcel);
    }

}
