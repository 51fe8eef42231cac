/*
 * Bundles the data of a loyalty entry: account and issuer names, barcode fields, class and object
 * ids, a balance, messages, a validity interval, locations, smart tap redemption values, several
 * module data lists and loyalty points. The package-private constructor builds an empty shell
 * whose lists are ready to use, while the public one takes all 23 values at once. Writing to a
 * Parcel goes to the creator with the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wallet.wobs.LabelValueRow;
import com.google.android.gms.wallet.wobs.LoyaltyPoints;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

import java.util.ArrayList;

import unnamed.LoyaltyWalletObjectCreator;

public final class LoyaltyWalletObject
    implements SafeParcelable
{

    public static final Parcelable.Creator<LoyaltyWalletObject> CREATOR = new LoyaltyWalletObjectCreator();
    public String accountId;
    public String accountName;
    /**
     * Balance is a plain int; it starts at 0 in the default form and is not range-checked.
     */
    public int balance;
    public String barcodeAlternateText;
    public String barcodeType;
    public String barcodeValue;
    public String classId;
    public String issuerName;
    public ArrayList<WalletObjectMessage> messages;
    /**
     * False by default; in the full constructor it is the argument that follows infoModuleData.
     */
    public boolean multipleDevicesAllowed;
    public String objectId;
    public String programName;
    public String smartTapRedemptionLabel;
    public String smartTapRedemptionValue;
    public TimeInterval validTimeInterval;
    public String walletObjectType;
    /**
     * Set once by a constructor, 4 in the default form, and read back through getVersionCode.
     */
    private final int versionCode;
    public ArrayList<LatLng> locations;
    public ArrayList<LabelValueRow> infoModuleData;
    /**
     * Both linksModuleUris and imageModulesData hold UriData; they are separate lists, so take
     * care not to mix them up when filling or reading them.
     */
    public ArrayList<UriData> linksModuleUris;
    public ArrayList<TextModuleData> textModulesData;
    public ArrayList<UriData> imageModulesData;
    public LoyaltyPoints loyaltyPoints;

    LoyaltyWalletObject()
    {
        versionCode = 4;
        // The six list fields start empty so callers can append at once; validTimeInterval and
        // loyaltyPoints stay null, so check them before use.
        messages = new ArrayList<>();
        locations = new ArrayList<>();
        infoModuleData = new ArrayList<>();
        linksModuleUris = new ArrayList<>();
        textModulesData = new ArrayList<>();
        imageModulesData = new ArrayList<>();
    }

    public LoyaltyWalletObject(int versionCode, String accountId, String accountName, String issuerName, String programName, String barcodeAlternateText, 
            String barcodeValue, String barcodeType, String classId, String objectId, String walletObjectType, int balance, ArrayList<WalletObjectMessage> messages, 
            TimeInterval validTimeInterval, ArrayList<LatLng> locations, String smartTapRedemptionValue, String smartTapRedemptionLabel, 
            ArrayList<LabelValueRow> infoModuleData, boolean multipleDevicesAllowed, ArrayList<UriData> linksModuleUris, ArrayList<TextModuleData> textModulesData, 
            ArrayList<UriData> imageModulesData, LoyaltyPoints loyaltyPoints)
    {
        // Each argument is stored by reference with no copy and no null check, so a null list
        // passed here stays null, and a caller that later changes its list also changes this
        // object.
        this.versionCode = versionCode;
        this.accountId = accountId;
        this.accountName = accountName;
        this.issuerName = issuerName;
        this.programName = programName;
        this.barcodeAlternateText = barcodeAlternateText;
        this.barcodeValue = barcodeValue;
        this.barcodeType = barcodeType;
        this.classId = classId;
        this.objectId = objectId;
        this.walletObjectType = walletObjectType;
        this.balance = balance;
        this.messages = messages;
        this.validTimeInterval = validTimeInterval;
        this.locations = locations;
        this.smartTapRedemptionValue = smartTapRedemptionValue;
        this.smartTapRedemptionLabel = smartTapRedemptionLabel;
        this.infoModuleData = infoModuleData;
        this.multipleDevicesAllowed = multipleDevicesAllowed;
        this.linksModuleUris = linksModuleUris;
        this.textModulesData = textModulesData;
        this.imageModulesData = imageModulesData;
        this.loyaltyPoints = loyaltyPoints;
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
        LoyaltyWalletObjectCreator.writeToParcel(this, parcel, flags);
    }

}
