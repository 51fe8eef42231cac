/*
 * Decides by a substring match on the uri's text. A uri is excluded when its text contains the
 * template folder or the parent of the temp folder.
 */
package unnamed;

import android.net.Uri;

import com.qo.android.filesystem.TempFileManager;

import java.io.File;

/**
 * Uris of the app's own working files (the blank templates new documents start from, the temp
 * copies of open documents), which are never listed or reopened as documents.
 */
public final class ExcludedUris {

    private ExcludedUris() {
    }

    public static boolean isExcluded(Uri uri) {
        String text = uri.toString();
        // the temp folder holds one folder per open document
        return text.contains(TempFileManager.getPrototypesDir())
                || text.contains(new File(TempFileManager.getTempDir()).getParent());
    }
}
