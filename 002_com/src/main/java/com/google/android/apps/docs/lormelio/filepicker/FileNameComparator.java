package com.google.android.apps.docs.lormelio.filepicker;

import java.io.File;
import java.util.Comparator;

/**
 * Compares filenames. Folders are above files when sorted in alphabetical order.
 * This comparator is used for normal file view.
 */
final class FileNameComparator implements Comparator<File> {

    /**
     * Folders come before files; inside each group names sort ignoring case.
     */
    public int compareFiles(final File file1, final File file2) {
        if ((file1.isDirectory() && file2.isDirectory())
            || (!file1.isDirectory() && !file2.isDirectory())) {
            return file1.getName().compareToIgnoreCase(file2.getName());
        }

        return file1.isDirectory() ? -1 : 1;
    }

    @Override
    public int compare(final File file1, final File file2) {
        return compareFiles(file1, file2);
    }

}
