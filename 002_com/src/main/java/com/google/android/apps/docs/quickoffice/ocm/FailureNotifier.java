/*
 * Runs on the UI thread after a failed PDF conversion: shows a short failure toast on the
 * callback's activity, then closes the conversion dialog.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import android.widget.Toast;

import com.qo.android.R;

import unnamed.ConversionDialog;

/**
 * Notifies user about the conversion failure and dismisses the conversion dialog.
 */
final class FailureNotifier implements Runnable {
   private ConversionDialog dialog;
   private PdfConversionCallback callback;

   FailureNotifier(PdfConversionCallback callback, ConversionDialog dialog) {
     this.callback = callback;
     this.dialog = dialog;
   }

   @Override
   public void run() {
     // PdfConversionCallback.notifyFailure posts this runnable with runOnUiThread, so the toast is
     // created on the UI thread.
     Toast.makeText(
         callback.activity,
         callback.activity.getString(R.string.share_failure),
         Toast.LENGTH_SHORT).show();
     dialog.close();
   }
 }
