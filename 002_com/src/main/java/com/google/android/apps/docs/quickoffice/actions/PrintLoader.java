/*
 * Runs a PrintAction's export off the UI thread and then reports back on it. doInBackground picks
 * a PDF or generic print adapter by mime type, fills print attributes from the page setup and
 * calls PrintManager.print; any failure only records a message id. onPostExecute shows that
 * message as a toast. finish then clears the action's printing flag and refreshes its callback.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.content.Context;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.docs.quickoffice.printing.PageAttributes;
import com.google.android.apps.docs.quickoffice.printing.klp.FileTooLargeToProcessException;
import com.google.android.apps.docs.quickoffice.printing.klp.PdfPrintDocumentAdapter;
import com.google.android.apps.docs.quickoffice.printing.klp.GenericPrintDocumentAdapter;
import com.google.android.apps.docs.quickoffice.printing.klp.PrintDocumentSource;
import com.google.android.apps.docs.quickoffice.printing.klp.PrintMediaMapper;
import com.qo.android.R;

import java.io.File;
import java.io.IOException;

/**
 * Exports the document of a {@link PrintAction} and hands it to the print framework.
 */
final class PrintLoader extends AsyncTask<Void, Void, Void> {

  private PrintAction action;

  /** The failure message, shown once the loader is back on the UI thread; 0 for none. */
  private int messageId;

  PrintLoader(PrintAction action) {
    this.action = action;
  }

  protected Void printDocument() {
    Context context = action.activity;
    // The PDF branch calls getUri here, which writes the print file and may throw either exception
    // caught below.
    PrintDocumentSource documentSource = new PrintFileSource(action);
    String fileName = action.activity.getDocumentName();
    String mimeType = action.getMimeType();
    PageAttributes pageAttributes = action.getPageAttributes();
    PrintManager printManager = (PrintManager) context.getSystemService(
        Context.PRINT_SERVICE);

    try {
      PrintDocumentAdapter printDocumentAdapter;
      // This is an exact, case-sensitive match; any other type goes to the generic adapter.
      if (mimeType.equals("application/pdf")) {
        // When printing PDF files, we use the PdfPrintDocumentAdapter.
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(
            fileName);
        builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
        builder.setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN);
        printDocumentAdapter = new PdfPrintDocumentAdapter(context, new File(documentSource
            .getUri().getPath()), builder.build(), documentSource);
      } else {
        printDocumentAdapter = new GenericPrintDocumentAdapter(context, documentSource, fileName,
            mimeType);
      }
      PrintAttributes.Builder pab = new PrintAttributes.Builder();
      // With no page attributes or no page setup, the attributes are built with nothing set.
      if (pageAttributes != null) {
        if (pageAttributes.getPageSetup() != null) {
          pab.setMediaSize(PrintMediaMapper.toMediaSize(pageAttributes.getPageSetup(),
              pageAttributes.getPageSetup()));
        }
        if (pageAttributes.getPageSetup() != null) {
          pab.setMinMargins(PrintMediaMapper.toMargins(pageAttributes.getPageSetup()));
        }
      }
      printManager.print(fileName, printDocumentAdapter, pab.build());
    } catch (IOException e) {
      // On either failure the error is logged and a long toast is shown from onPostExecute; the
      // method still returns null, so finish runs.
      Log.e("PrintLoader", "Could not save document to file", e);
      messageId = R.string.print_loading_document_failed;
    } catch (FileTooLargeToProcessException e) {
      Log.e("PrintLoader", "The document is too big to print", e);
      messageId = R.string.print_document_too_big;
    }
    // This always returns null; the outcome travels in messageId instead.
    return null;
  }


  @Override
  protected void onPostExecute(Void result) {
    // Zero means the job was handed to the print manager without a caught failure.
    if (messageId != 0) {
      Toast.makeText(action.activity, messageId, Toast.LENGTH_LONG).show();
    }
    finish();
  }

  /**
   * This must run after every attempt, or printing stays true and updateState keeps the action
   * disabled.
   */
  protected void finish() {
    action.printing = false;
    action.callback.refresh();
  }

  @Override
  protected Void doInBackground(Void... params) {
   // This runs on AsyncTask's worker thread; onPostExecute follows on the UI thread.
   return printDocument();
  }
}
