/*
 * Two static helpers over a ContentResolver: one reads a single column from the first row of a
 * content uri, and the other tests whether the uri opens for reading. Both turn a failing provider
 * into a null or false answer instead of throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.qo.android.utils.IoUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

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
            // The projection holds only the requested column, so index 0 below is always that
            // column.
            cursor = resolver.query(uri, new String[] { column }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } catch (RuntimeException e) {
            // a provider that can't answer (or is gone) leaves the column unknown
            return null;
        } finally {
            // Closing in finally releases the cursor on every path, including the early return and
            // the caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Whether the uri's content can be read now (its provider is there and lets the app in).
     */
    public static boolean isAccessible(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            IoUtils.closeQuietly(in);
            // Only a real stream counts as readable. It is closed at once because opening it is
            // the whole test.
            return in != null;
        } catch (FileNotFoundException | SecurityException e) {
            return false;
        }
    }
}
