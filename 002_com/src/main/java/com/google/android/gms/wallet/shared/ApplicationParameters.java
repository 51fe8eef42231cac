/*
 * Holds a set of application settings (account, extras bundle, enabled flag, environment and theme
 * numbers) that travel through an Android Parcel. writeToParcel hands the work to
 * ApplicationParametersCreator.write, and CREATOR rebuilds instances with that class's reader, so
 * both must agree on field ids.
 */
package com.google.android.gms.wallet.shared;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ApplicationParameters
  implements SafeParcelable
{
  public static final Parcelable.Creator<ApplicationParameters> CREATOR = new ApplicationParametersCreator();
  Account account;
  Bundle extras;
  boolean enabled = false;
  int environment = 1;
  final int version;
  int theme;

  /**
   * With no arguments the object starts at version 2, environment 1, theme 0, not enabled, and
   * with a null account and null extras.
   */
  ApplicationParameters() {
    this.version = 2;
    this.theme = 0;
  }

  ApplicationParameters(int version, int environment, Account account, Bundle extras, boolean enabled, int theme) {
    this.version = version;
    this.environment = environment;
    this.account = account;
    this.extras = extras;
    this.enabled = enabled;
    this.theme = theme;
  }

  public final int describeContents() {
    return 0;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    ApplicationParametersCreator.write(this, parcel, flags);
  }
}
