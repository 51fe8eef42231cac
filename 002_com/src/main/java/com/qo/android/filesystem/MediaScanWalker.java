package com.qo.android.filesystem;

import java.io.File;

/**
 * Thread that walks a file hierarchy, putting file paths to provided pathQueue, until it reaches a leaf
 * (i.e. a file). After it finishes walking through the file system, it puts empty string into the
 * pathQueue to indicate that there will be no more file paths.
 */
final class MediaScanWalker extends Thread {

    /** Media scan client with which this walker communicates. */
    private MediaScanClient scanClient;


    /**
     * Constructs media scan walker.
     * 
     * @param client
     *            media scan client with which this walker is to communicate
     */
    MediaScanWalker(MediaScanClient client) {
        super();
        scanClient = client;
    }

    /**
     * Recursively walks directory tree rooted at given file.
     * 
     * @param file
     *            Root file.
     */
    void walk(File file) {
        try {
            // A plain file as root yields just that path. A directory that cannot be listed yields
            // nothing.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        walk(child);
                    }
                }
            } else {
                scanClient.pathQueue.put(file.getPath());
            }
            // If the thread was interrupted, swallow the exception and terminate.
        } catch (InterruptedException e) {
            // ignore
        }
    }


    @Override
    public void run() {
        walk(scanClient.file);
        try {
            // The end marker is always sent after the walk so the client disconnects.
            scanClient.pathQueue.put("");
        } catch (InterruptedException e) {
            // ignore
        }
    }

}
