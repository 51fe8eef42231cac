package com.google.android.apps.docs.quickoffice.ocm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.apps.docs.quickoffice.analytics.EventLabels;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ConversionDialog;

/**
 * Callback for events that happen during or after a PDF conversion
 * in {@link com.google.android.apps.docs.quickoffice.printing.klp.PdfConverterTask}.
 */
final class PdfConversionCallback implements
    com.google.android.apps.docs.quickoffice.printing.klp.PdfConversionListener {

  private ConversionDialog dialog;
  private PdfShareHelper owner;
  final OfficeEditorActivity activity;

  PdfConversionCallback(PdfShareHelper owner, OfficeEditorActivity activity, ConversionDialog dialog) {
    this.owner = owner;
    this.activity = activity;
    this.dialog = dialog;
  }

  /**
   * Callback method called when the converted stream is ready.
   */
  @Override
  public void onStreamReady(InputStream converted, AsyncTask<Void, Void, Void> task) {
    // Taken from the helper at callback time, so a later convertToPdf on the same helper changes
    // the target name.
    String outputFileName = owner.outputName;
    FileOutputStream pdfFile;
    // Create the file in the local storage.
    try {
      // Opened in MODE_PRIVATE in app storage, resolved below through getFileStreamPath.
      pdfFile = activity.openFileOutput(outputFileName,
          Context.MODE_PRIVATE);
      // Copy the pdf file to the local storage.
      IoUtils.copy(converted, pdfFile, task);
      // Dismiss the conversion dialog.
      dialog.close();
      // Launch the prepare share activity.
      owner.launchPrepareShare(Uri.fromFile(activity.getFileStreamPath(outputFileName)),
          2,
          activity);
      // Request code 2 marks the PrepareShareActivity result for the editor. Success is tracked
      // only after the copy and the launch both finish.
      activity.trackEvent(EventLabels.LABEL_PDF_CONVERT, "pdf_success");
    } catch (IOException e) {
      Log2.errorMessage("Could not convert to PDF");
      notifyFailure(dialog);
    }
  }

  /**
   * Callback method called when the conversion was unsuccessful.
   */
  @Override
  public void onFailure(CharSequence reason) {
    notifyFailure(dialog);
  }

  /**
   * The dialog and toast must be touched on the UI thread, so the work is posted there; tracking
   * happens right away.
   */
  private void notifyFailure(ConversionDialog dialog) {
    activity.trackEvent(EventLabels.LABEL_PDF_CONVERT, "pdf_failure");
    activity.runOnUiThread(new FailureNotifier(this, dialog));
  }
}
