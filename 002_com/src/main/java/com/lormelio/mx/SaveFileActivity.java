/*
 * Copies the saved temporary file over the destination from onCreate, reports the outcome as the
 * activity result, and always finishes. save opens the source first, then the destination, then
 * copies, and each failure path sets a result and returns early. getDestinationUri and
 * getNotWritableResult are the two hooks a subclass overrides to change where the copy lands and
 * what an unwritable destination answers.
 */
package com.lormelio.mx;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.filesystem.FileUtils;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the saved temporary file (extra com.lormelio.android.SourceUri) over the document at
 * com.lormelio.android.DestinationUri, a file or content URI, and finishes at once without
 * showing anything. The editor reads the result: RESULT_OK with the destination and its type,
 * 207 when the document can't be written (the editor then saves through save-as), and any other
 * code as "file wasn't saved".
 */
public class SaveFileActivity extends Activity {

    static final int RESULT_NOT_WRITABLE = 207;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor passes the document's own write permission; without it nothing is tried.
        if (getIntent().getBooleanExtra("canWrite", true)) {
            save(getDestinationUri());
        } else {
            setResult(RESULT_NOT_WRITABLE);
        }
        // finish runs on every path, so the activity never stays on screen; whatever result was
        // set before it is what the caller receives.
        finish();
    }

    Uri getDestinationUri() {
        // The DestinationUri extra is expected to be set; the string is parsed as is, so either a
        // file or a content URI works.
        return Uri.parse(getIntent().getStringExtra("com.lormelio.android.DestinationUri"));
    }

    /**
     * The result when the destination can't be opened for writing.
     */
    int getNotWritableResult() {
        return RESULT_NOT_WRITABLE;
    }

    private void save(Uri destination) {
        Intent intent = getIntent();
        ContentResolver resolver = getContentResolver();
        Uri source = Uri.parse(intent.getStringExtra("com.lormelio.android.SourceUri"));
        // The source is opened first: opening the destination empties it.
        InputStream in;
        try {
            in = resolver.openInputStream(source);
        } catch (FileNotFoundException e) {
            Log2.error("saved file is missing: " + source, e);
            // A missing source answers RESULT_FIRST_USER ("file wasn't saved") rather than 207,
            // because save-as would meet the same missing file.
            setResult(RESULT_FIRST_USER);
            return;
        }
        OutputStream out;
        try {
            // Mode "wt" truncates, so a new file shorter than the old one leaves no tail of old
            // content.
            out = resolver.openOutputStream(destination, "wt");
        } catch (FileNotFoundException | SecurityException e) {
            Log2.error("can't write " + destination, e);
            // in is already open, and nothing else closes it on this path.
            IoUtils.closeQuietly(in);
            // Goes through the hook: 207 here, RESULT_FIRST_USER in SaveFileAsActivity.
            setResult(getNotWritableResult());
            return;
        }
        try {
            // copyStream closes both streams.
            FileUtils.copyStream(in, out);
        } catch (IOException | InterruptedException e) {
            Log2.error("writing " + destination + " failed", e);
            setResult(RESULT_FIRST_USER);
            return;
        }
        String mimeType = intent.getStringExtra("com.lormelio.android.DestinationMimeType");
        // The type comes from the DestinationMimeType extra and is null when that extra is absent.
        setResult(RESULT_OK, new Intent().setDataAndType(destination, mimeType));
    }
}
