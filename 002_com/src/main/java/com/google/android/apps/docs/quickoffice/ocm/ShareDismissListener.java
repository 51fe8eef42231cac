package com.google.android.apps.docs.quickoffice.ocm;

import android.content.DialogInterface;

/**
 * Finishes the prepare share activity when its dialog is dismissed.
 */
final class ShareDismissListener implements DialogInterface.OnDismissListener {
  private PrepareShareActivity activity;

  ShareDismissListener(PrepareShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Dismissing without a pick leaves the result unset, so the caller sees RESULT_CANCELED.
    activity.finish();
  }
}
