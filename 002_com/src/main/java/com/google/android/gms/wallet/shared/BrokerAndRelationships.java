/*
 * Carries an account type and a list of relationship strings across a Parcel. writeToParcel
 * delegates to BrokerAndRelationshipsCreator.write, and CREATOR reads the object back.
 */
package com.google.android.gms.wallet.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class BrokerAndRelationships
  implements SafeParcelable
{
  public static final Parcelable.Creator<BrokerAndRelationships> CREATOR = new BrokerAndRelationshipsCreator();
  String accountType;
  String[] relationships;
  private final int version;

  /**
   * Gives version 1, a null account type and, through the other constructor, an empty
   * relationships array.
   */
  BrokerAndRelationships() {
    this(1, null, null);
  }

  BrokerAndRelationships(int version, String accountType, String[] relationships) {
    this.version = version;
    this.accountType = accountType;
    // A null array becomes an empty one, so relationships is non-null after either constructor,
    // even when a parcel lacks field 3.
    if (relationships == null) {
      relationships = new String[0];
    }
    this.relationships = relationships;
  }

  public final int describeContents() {
    return 0;
  }

  public final int getVersion() {
    return this.version;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    BrokerAndRelationshipsCreator.write(this, parcel);
  }
}
