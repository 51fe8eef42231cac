package com.google.android.apps.docs.lormelio.filepicker;

import java.io.File;
import java.io.FileFilter;

/**
 * {@link FileFilter} template for displaying non-hidden files
 */
final class HiddenFileFilter implements FileFilter {

    /**
     * Only hidden files are dropped; folders pass whatever their type.
     */
    @Override
    public boolean accept(final File file) {
        return !file.isHidden();
    }
}
