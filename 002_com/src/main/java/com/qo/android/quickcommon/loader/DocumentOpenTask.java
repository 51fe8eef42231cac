/*
 * Loads a document on a worker thread through the editor activity's read methods, from a file path
 * when one is given or otherwise from the stream. On success it posts message 3 to the activity's
 * handler. An IOException is rethrown wrapped in StorageException, for DocumentTaskRunnable to map
 * to an error code. The stream is closed in every outcome, and the view is refreshed unless cancel
 * was called.
 */
package com.qo.android.quickcommon.loader;

import android.os.Handler;

import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.utils.IoUtils;
import com.qo.android.utils.TimingUtils;
import com.qo.logger.Log2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.util.exceptions.StorageException;

/**
 * Document open task implementation
 * 
 */
public final class DocumentOpenTask implements Runnable {

    private final String path;
    private final InputStream inputStream;
    private final OfficeEditorActivity opener;
    /**
     * Volatile so that a cancel from another thread is seen by the worker running run.
     */
    private volatile boolean cancelled = false;

    /**
     * Creates a new document open task
     * 
     * @param path
     *            The document path
     * @param is
     *            The input stream
     * @param opener
     *            The document view to be notified and updated
     */
    public DocumentOpenTask(String path, InputStream is, OfficeEditorActivity opener) {
        this.path = path;
        this.inputStream = is;
        this.opener = opener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {

        try {
            TimingUtils.start();
            // A non-null path wins; the stream is then not read, but it is still closed in
            // finally.
            if (path != null) {
                Log2.debug("openDocument() with path: " + path);

                final File f = new File(path).getAbsoluteFile();
                opener.readFile(f);
            } else {
                Log2.debug("openDocument() with stream");
                opener.readStream(inputStream);
            }

            if (!cancelled) {
                Handler handler = opener.getHandler();
                // 3: document opened
                handler.sendMessage(handler.obtainMessage(3));
            }
        } catch (IOException e) {
            throw new StorageException("Cannot open document ", e);
        } finally {
            TimingUtils.stop();
            IoUtils.closeQuietly(inputStream);
            // Because it sits in finally, the refresh also runs after a failure; only cancellation
            // skips it.
            if (!cancelled) {
                opener.refreshDocumentView();
            }
        }
    }
}
