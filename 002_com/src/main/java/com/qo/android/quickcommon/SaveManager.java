package com.qo.android.quickcommon;

import android.os.Handler;
import android.os.Message;

import com.google.android.apps.docs.quickoffice.analytics.EventLabels;
import com.google.android.apps.docs.quickoffice.doc.Document;
import com.qo.android.R;
import com.qo.android.dialogs.ProgressDialog;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.File;
import java.io.OutputStream;

import unnamed.bgF;

/**
 * Manager to save in different formats and manage the callback to diferents classes and methods, and the feedback for the user.
 *
 */

public final class SaveManager {

    /**
     * Enum to save to diferent saf options.
     *
     */

    public enum SaveOption {

        SAVE(new SaveActivityForwarder()), AUTO_SAVE(new AutoSaveForwarder()), SAVE_TO_DEVICE(new SaveAsForwarder()), SAVE_TO_DRIVE(new DriveForwarder());

        SaveForwarder forwarder;

        SaveOption(SaveForwarder forwarder) {
            this.forwarder = forwarder;
        }

    }

    ProgressDialog progressDialog;

    /**
     * True from the start of writing until the forward or auto-save finishes.
     */
    boolean saving = false;

    /**
     * Set when a non-auto save arrives during another save.
     */
    boolean pendingSave = false;

    boolean cancelled;

    final OfficeEditorActivity activity;

    final Handler handler;

    public SaveManager(OfficeEditorActivity activity, Handler handler) {
        this.activity = (OfficeEditorActivity) bgF.a(activity);
        this.handler = handler;
    }

    /**
     * Cleans up after a failed save and reports the error to the user.
     */
    static void onSaveFailed(SaveManager manager, OutputStream stream, File file, Exception e, int messageId) {
        Log2.logException(e);
        IoUtils.closeQuietly(stream);
        if (file != null) {
            file.delete();
        }
        manager.setSaving(false);
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        if (manager.activity instanceof OfficeEditorActivity && manager.activity.isExitPending()) {
            manager.activity.runOnUiThread(new SaveErrorRunnable(manager, e));
        } else if (manager.handler != null) {
            Message message = Message.obtain(manager.handler, 35, Integer.valueOf(messageId));
            // The message id goes in both obj and arg1.
            message.arg1 = messageId;
            message.sendToTarget();
        } else {
            manager.activity.runOnUiThread(new ErrorDialogRunnable(manager, messageId));
        }
        if (manager.activity instanceof OfficeEditorActivity) {
            manager.activity.trackEvent(EventLabels.SAVE_FAILED, null);
        }
    }

    /**
     *  Method to save a document.
     * @param option a save manager option.
     * @param doc a doc to save.
     * @param writer an stream writer.
     */
    public void save(final SaveOption option, final Document doc, final StreamWriter writer) {
        // Resets the cancel flag before each save.
        cancelled = false;
        Thread runThread = new Thread(new ThreadRunner(new SaveThread(this, "saveMX", option, doc, writer)));
        if (option != SaveOption.AUTO_SAVE) {
            // Non-auto saves run through a cancelable progress dialog that starts the thread.
            progressDialog = new ProgressDialog(activity, activity.getString(R.string.qo_saving), runThread, true, false);
            progressDialog.setTitle(activity.getString(R.string.progress_dlg_save_file_title));
            progressDialog.setOnCancelListener(new SaveCancelListener(this));
            progressDialog.showAndStart();
        } else {
            runThread.start();
        }
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /**
     * Cancels the running save: the written copy is not handed on.
     */
    public void abort() {
        cancelled = true;
    }
}
