/*
 * Writes a document to a temp file on a worker thread, then passes that file to the forwarder of
 * the chosen save option. It coordinates through the manager's saving, pendingSave and cancelled
 * flags, reading saving under the manager's lock. If a save is already running, a manual request
 * is queued and an auto-save is dropped. Failures go to SaveManager.onSaveFailed with a message
 * chosen by exception type.
 */
package com.qo.android.quickcommon;

import android.os.Message;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.qo.android.R;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quickcommon.SaveManager.SaveOption;
import com.qo.android.utils.threads.ManagedTask;
import com.qo.logger.Log2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.util.exceptions.StorageException;

final class SaveThread extends ManagedTask {

    final SaveManager manager;

    private Document document;

    private StreamWriter writer;

    private SaveOption saveOption;

    SaveThread(SaveManager manager, String name, SaveOption saveOption, Document document, StreamWriter writer) {
        super(name);
        this.manager = manager;
        this.saveOption = saveOption;
        this.document = document;
        this.writer = writer;
    }

    @Override
    public String getName() {
        return "saveMX"; //$NON-NLS-1$
    }

    @Override
    public void execute() {
        Log2.debug("start saveMX");
        // Checking and setting the saving flag under the manager's lock lets only one save proceed
        // at a time.
        synchronized (manager) {
            if (manager.saving) {
                // A manual save is remembered and later restarted by SaveCallback through message
                // 104; an auto-save while busy is simply skipped.
                if (saveOption != SaveOption.AUTO_SAVE) {
                    manager.pendingSave = true;
                }
                return;
            }
            if (manager.handler != null) {
                // Message 99 is sent only when this save actually starts.
                Message.obtain(manager.handler, 99).sendToTarget();
            }
            manager.setSaving(true);
        }
        File tempDir = new File(TempFileManager.getTempDir(), "tmp_save");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        // The file name comes from the document name, so two saves of the same document reuse and
        // overwrite one temp file.
        File tempFile = new File(tempDir, FileUtils.sanitizeFileName(document.getName()));
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(tempFile);
            writer.write(stream);
            stream.close();
            // A writer that wrote nothing is treated as a storage failure and reported with the
            // not-enough-memory message.
            if (tempFile.length() == 0L) {
                throw new StorageException("Temp file is empty.");
            }
            // The progress dialog closes before forwarding, because forwarders may start another
            // activity.
            if (manager.progressDialog != null) {
                manager.progressDialog.dismiss();
            }
            if (!manager.cancelled) {
                // Only auto-save passes a callback; for the other options the saving flag stays
                // set unless the forwarder returns false.
                if (saveOption == SaveOption.AUTO_SAVE) {
                    ((AutoSaveForwarder) saveOption.forwarder).forwardAutoSave(manager.activity, document, tempFile, new SaveCallback(this));
                } else {
                    if (!saveOption.forwarder.forward(manager.activity, document, tempFile)) {
                        manager.setSaving(false);
                    }
                }
            } else {
                manager.setSaving(false);
                // A cancelled save returns here and skips refreshDocumentEditable.
                return;
            }
        } catch (FileNotFoundException e) {
            // This catch must come before the IOException one, because FileNotFoundException is a
            // subclass of it.
            SaveManager.onSaveFailed(manager, stream, tempFile, e, R.string.file_wasnt_saved);
        } catch (IOException e) {
            SaveManager.onSaveFailed(manager, stream, tempFile, e, R.string.save_not_enough_memory);
        } catch (StorageException e) {
            SaveManager.onSaveFailed(manager, stream, tempFile, e, R.string.save_not_enough_memory);
        } catch (Exception e) {
            SaveManager.onSaveFailed(manager, stream, tempFile, e, R.string.file_wasnt_saved);
        }
        // Reached after a forwarded save and after every handled failure.
        manager.activity.refreshDocumentEditable();
    }
}
