/*
 * Base for print menu actions. execute first requires a connected network. It then asks a
 * file-backed activity to save, or starts a PrintLoader that exports the document and hands it to
 * the print system. Subclasses supply the mime type, page attributes and whether printing is
 * possible.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.apps.docs.quickoffice.printing.PageAttributes;
import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quickcommon.OfficeEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ActionCallback;
import unnamed.ActionContext;
import unnamed.bgF;

/**
 * UI action that starts the printer framework.
 */
public abstract class PrintAction extends ActionCallback {
  final OfficeEditorActivity activity;

  final ActionContext callback;

  /**
   * execute sets this, and PrintLoader.finish clears it from onPostExecute on the UI thread.
   */
  boolean printing;

  public PrintAction(OfficeEditorActivity activity, ActionContext callback) {
    super(R.string.qo_menu_print, R.drawable.ic_menu_print_24, "Print");
    this.activity = bgF.a(activity);
    this.callback = bgF.a(callback);
  }

  @Override
  public void execute() {
    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    boolean connected = networkInfo != null && networkInfo.isConnected();
    // With no active network, or one that is not connected, only an OK dialog is shown and nothing
    // is exported.
    if (!connected) {
      int resId = R.string.print_network_warning;
      new DialogBuilder(activity)
          .setPositiveButton(android.R.string.ok, null)
          .setMessage(activity.getResources().getText(resId))
          .create().show();
      return;
    }
    if (activity.isFileBacked()) {
      // A file-backed document takes the save path and returns without setting printing or
      // starting a loader.
      activity.saveBeforeAction(13);
      return;
    } else {
      // Set before the loader starts so updateState disables the action until
      // PrintLoader.finish clears it.
      printing = true;
      new PrintLoader(this).execute();
    }
  }

  protected File createPrintFile() throws IOException {
    // The file name is fixed, so each export overwrites the previous print file in the app's
    // private files directory.
    FileOutputStream fos = activity.openFileOutput("printfile",
        Context.MODE_PRIVATE);
    activity.writeStream(fos);
    return activity.getFileStreamPath("printfile");
  }

  /**
   * Returns the mime type of the data to print.
   */
  public abstract String getMimeType();

  /**
   * Returns the desired page attributes for this document.
   */
  public abstract PageAttributes getPageAttributes();

  public abstract boolean canPrint();

  @Override
  public void updateState() {
    boolean enabled = canPrint() && !printing;
    setEnabled(enabled);
  }
}
