/*
 * Connects the conversion dialog's cancel action to the PdfConverterTask it was built with.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import com.google.android.apps.docs.quickoffice.printing.klp.PdfConverterTask;

import unnamed.ConversionCancelListener;

/**
 * Cancels a running PDF conversion.
 */
final class ConversionCanceller implements ConversionCancelListener {

  private PdfConverterTask task;

  ConversionCanceller(PdfConverterTask task) {
    this.task = task;
  }

  @Override
  public void cancel() {
    // Passing true lets AsyncTask interrupt the worker thread if the conversion is already
    // running.
    task.cancel(true);
  }
}
