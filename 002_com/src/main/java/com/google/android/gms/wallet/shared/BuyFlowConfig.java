/*
 * Groups the settings of a purchase request (account name, ApplicationParameters, description,
 * currency and return URL) into a parcelable object. Its serialization lives in
 * BuyFlowConfigCreator.
 */
package com.google.android.gms.wallet.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class BuyFlowConfig
  implements SafeParcelable
{
  public static final Parcelable.Creator<BuyFlowConfig> CREATOR = new BuyFlowConfigCreator();
  String accountName;
  String currency;
  String description;
  ApplicationParameters parameters;
  String returnUrl;
  final int version;

  /**
   * Sets only version 2; every other field stays null, including parameters.
   */
  BuyFlowConfig() {
    this.version = 2;
  }

  BuyFlowConfig(int version, String accountName, ApplicationParameters parameters, String description, String currency, String returnUrl) {
    this.version = version;
    this.accountName = accountName;
    this.parameters = parameters;
    this.description = description;
    this.currency = currency;
    this.returnUrl = returnUrl;
  }

  public final int describeContents() {
    return 0;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    BuyFlowConfigCreator.write(this, parcel, flags);
  }
}
