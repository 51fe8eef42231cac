package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Queries on content uris.
 */
public final class ContentUriUtils {

    private ContentUriUtils() {
    }

    /**
     * The value of one column of the uri's row, or null when the provider has none.
     */
    public static String queryColumn(ContentResolver resolver, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] { column }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } catch (RuntimeException e) {
            // a provider that can't answer (or is gone) leaves the column unknown
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
