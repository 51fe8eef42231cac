/*
 * Handles a tap on a picker row. A tapped directory is opened, then the fragment's selection is
 * updated and pushed to the adapter and the positive button. Row 0 navigates upward: from a mount
 * root to ROOT, otherwise to the parent folder.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.io.File;

/**
 * indicates when the user has clicked on an item in the list
 */
final class FilePickerItemClickListener implements OnClickListener {

    private FilePickerFragment fragment;

    FilePickerItemClickListener(final FilePickerFragment filePickerFragment) {
        fragment = filePickerFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final File file = fragment.adapter.getFileAt(which);
        if (file.isDirectory()) {
            final File directory;
            // The header row is the current directory, so tapping it goes up instead of reopening
            // the same folder.
            if (which == 0) {
                directory = fragment.adapter.isFileSystemRoot(file) ? FileListAdapter.ROOT
                    : file.getParentFile();
            } else {
                directory = file;
            }

            fragment.adapter.setCurrentDirectory(directory);
        }
        if (fragment.mode == FilePickerFragment.Mode.OPEN_FILE) {
            // In OPEN_FILE mode, tapping the selected file again clears the selection, compared by
            // absolute path.
            if (fragment.selectedFile != null
                && fragment.selectedFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                fragment.selectedFile = null;
                fragment.selectedIndex = -1;
            } else {
                fragment.selectedFile = file;
                final boolean selectable = fragment.mode.matchesMimeFilter(fragment.selectedFile,
                    fragment.mimeFilter);
                // The row is highlighted only when the file matches the MIME filter; otherwise the
                // file is kept but nothing is highlighted.
                fragment.selectedIndex = selectable ? which : -1;
            }
        } else {
            // In other modes the tapped file is recorded without a highlight.
            fragment.selectedFile = file;
            fragment.selectedIndex = -1;
        }
        fragment.adapter.setSelectedPosition(fragment.selectedIndex);
        FilePickerFragment.updatePositiveButton(fragment);
    }

}
