package com.google.android.apps.docs.lormelio.filepicker;

import java.io.File;

/**
 * interface for confirming or cancelling a selected file or which is chosen.
 */
public interface FilePickerCallbacks {

    /**
     * Receives the selected file, which may be a folder or null.
     */
    void onFileChosen(File file);

    void onCancelled();
}
