/*
 * Orders mount root directories by the ordinal of their file system type, looking up each root
 * through the adapter.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import java.io.File;
import java.util.Comparator;

/**
 * compares filesystems, checks to see which ordinal grouping the filesystem root directories belong
 */
final class FileSystemComparator implements Comparator<File> {

    private FileListAdapter adapter;

    FileSystemComparator(final FileListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Both files must be mount roots, because getFileSystem returns null otherwise. For ordinals 0
     * and 2 the result is -2, so the first sorts earlier.
     */
    public int compareByFileSystem(final File file1, final File file2) {
        return adapter
            .getFileSystem(file1).getType().ordinal()
            - adapter.getFileSystem(file2).getType().ordinal();
    }

    @Override
    public int compare(final File file1, final File file2) {
        return compareByFileSystem(file1, file2);
    }

}
