package com.qo.android.filesystem;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;

/**
 * Implements a media scanner connection client which makes a synchronous call to scanFile(), pausing
 * until it receives scanner's response. Once this response is received, it calls scanFile() on the
 * next element of the pathQueue.
 */
final class MediaScanClient implements MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private Context context;
    /** Root file to be scanned. */
    final File file;
    /** Paths to files that need to be scanned. */
    final BlockingQueue<String> pathQueue;


    /**
     * Constructs media scanner connection client.
     * 
     * @param context
     *            the application context
     * @param file
     *            Root directory of files to be scanned.
     */
    MediaScanClient(Context context, File file) {
        super();

        this.context = context;
        this.file = file;
        // A SynchronousQueue makes each put in the walker wait for a take here, so paths arrive
        // one per finished scan.
        pathQueue = new SynchronousQueue<String>();
        connection = new MediaScannerConnection(this.context, this);
        connection.connect();
    }
    
    /**
     * Scans next path in the queue.
     */
    private void scanNextPath() {
        try {
            final String path = pathQueue.take();
            // The empty string is the walker's end marker. Real file paths are never empty.
            if (path.length() > 0) {
                connection.scanFile(path, null);
            } else {
                connection.disconnect();
            }
        } catch (InterruptedException e) {
            // ignore
        }
    }

    @Override
    public void onMediaScannerConnected() {
        // The walker is started before the first take, which then blocks until the walker supplies
        // a path.
        new MediaScanWalker(this).start();
        scanNextPath();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanNextPath();
    }

}
