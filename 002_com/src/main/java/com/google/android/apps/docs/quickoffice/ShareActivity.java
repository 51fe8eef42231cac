/*
 * A pass-through activity with no screen of its own. It builds a SEND intent from the uri in its
 * intent data, starts either the named target or a system chooser, and finishes at once. Callers
 * start it with createIntent or createDefaultIntent, and the target extra picks the route.
 */
package com.google.android.apps.docs.quickoffice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.lormelio.MimeTypeResolver;
import com.qo.logger.Log2;

import java.io.FileNotFoundException;

/**
 * Sends a document to the app the user picked (or lets the system offer the apps) with a SEND
 * intent carrying the document's uri and MIME type, then finishes.
 */
public class ShareActivity extends Activity {

    /** The document is sent to this component. */
    public static Intent createIntent(Context context, Uri uri, ComponentName target) {
        // Builds on the default intent, so both carry the uri as intent data.
        return createDefaultIntent(context, uri).putExtra("target", target);
    }

    /** The system's chooser offers the apps that take the document. */
    public static Intent createDefaultIntent(Context context, Uri uri) {
        return new Intent(context, ShareActivity.class).setData(uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        Intent send = new Intent(Intent.ACTION_SEND);
        try {
            send.setType(MimeTypeResolver.getMimeType(uri, "*/*", getContentResolver()));
        } catch (FileNotFoundException e) {
            Log2.logException(e);
            send.setType("*/*");
        }
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read a content uri it could not open by itself.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ComponentName target = getIntent().getParcelableExtra("target");
        if (target != null) {
            startActivity(send.setComponent(target));
        } else {
            // A null title leaves the chooser's title to the system.
            startActivity(Intent.createChooser(send, null));
        }
        // Finishing at once keeps this blank activity off the back stack.
        finish();
    }
}
