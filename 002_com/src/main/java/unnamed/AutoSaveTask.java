/*
 * Copies the auto-saved file at sourceUri over the document's content Uri through the
 * ContentResolver on its own thread, then reports success or failure to the callback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.quickcommon.SaveResultCallback;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes an auto-saved temp file over the document on a thread of its own and tells the callback
 * whether it worked.
 */
public class AutoSaveTask extends Thread {

    private final Context context;

    private final Document document;

    private final String sourceUri;

    private final SaveResultCallback callback;

    public AutoSaveTask(Context context, Document document, String sourceUri, SaveResultCallback callback) {
        this.context = context;
        this.document = document;
        this.sourceUri = sourceUri;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentResolver resolver = context.getContentResolver();
        // Stays false unless copyStream returns, so every caught failure reports false.
        boolean saved = false;
        try {
            // the source is opened first: opening the destination empties it
            InputStream in = resolver.openInputStream(Uri.parse(sourceUri));
            OutputStream out;
            try {
                // Mode wt opens the destination for writing and truncates its existing content.
                out = resolver.openOutputStream(document.getUri(), "wt");
            } catch (IOException | SecurityException e) {
                // The input is already open, so it is closed here before the error goes on to the
                // outer catch.
                IoUtils.closeQuietly(in);
                throw e;
            }
            // copyStream closes both streams
            FileUtils.copyStream(in, out);
            saved = true;
        } catch (IOException | SecurityException | InterruptedException e) {
            // Failures are logged with the document's Uri and not rethrown, so the thread ends
            // normally.
            Log2.error("auto save of " + document.getUri() + " failed", e);
        }
        // Runs on this worker thread, not the caller's, after both success and any caught failure.
        callback.onFinished(saved);
    }
}
