package com.google.android.apps.docs.lormelio.filepicker;

import android.content.DialogInterface;

import com.qo.android.filesystem.FileUtils;

import java.io.File;

/**
 * builds the target file from the destination folder and the chosen file name and passes it on
 */
final class SaveAsNewFileListener implements DialogInterface.OnClickListener {

    private SaveAsFragment fragment;

    SaveAsNewFileListener(final SaveAsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unlike the save button, this one turns the name into a file name first and passes one File
     * object.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        SaveAsFragment.getSaveAsActivity(fragment).launchSaveFileAs(
                new File(fragment.destinationDir, FileUtils.sanitizeFileName(fragment
                        .getFileName())));
    }
}
