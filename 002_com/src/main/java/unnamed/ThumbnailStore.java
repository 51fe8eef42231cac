/*
 * Saves document thumbnails as PNG files in a thumbnails folder. The single store is reached
 * through the static provider, and saveThumbnail is synchronized on it so two saves through the
 * store never write at the same time.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quickcommon.DocFileHandle;
import com.qo.logger.Log2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a picture of each document, a PNG file beside the app's other files named after the
 * document's uri, for the lists that show documents.
 */
public class ThumbnailStore {

    /** Gives the app's one store. */
    public static final Provider provider = new Provider();

    /** Hands out the app's one store. */
    public static final class Provider {

        private final ThumbnailStore store = new ThumbnailStore();

        public ThumbnailStore get() {
            return store;
        }
    }

    /**
     * Writes the picture of the document unless one is kept already and forceRefresh is false.
     * The MIME type and name are the document's as the lists show them; the picture is all that is
     * stored.
     */
    public synchronized void saveThumbnail(DocFileHandle file, String mimeType, String name, Bitmap bitmap,
            boolean forceRefresh) {
        // The folder sits beside the prototypes folder, in its parent, and is created on every
        // call if it is missing.
        File dir = new File(new File(TempFileManager.getPrototypesDir()).getParentFile(), "thumbnails");
        dir.mkdirs();
        // The file name is the hex of the uri string's hash code, so the same uri always maps to
        // the same file; for example, a hash of 255 gives ff.png.
        File thumbnail = new File(dir, Integer.toHexString(file.getUri().toString().hashCode()) + ".png");
        if (bitmap == null || (thumbnail.exists() && !forceRefresh)) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(thumbnail);
            try {
                // PNG is lossless, so the quality 100 has no effect; a write failure is logged and
                // not reported to the caller.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log2.error("can't store the thumbnail of " + name, e);
        }
    }
}
