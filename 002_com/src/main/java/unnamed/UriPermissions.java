/*
 * Checks and keeps uri grants; the private constructor keeps the class static-only.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Access to content uris that other apps grant.
 */
public final class UriPermissions {

    private UriPermissions() {
    }

    /**
     * Whether the app was granted read access to the content uri (file uris need no grant).
     */
    public static boolean hasPermission(Context context, Uri uri) {
        // Null uris and any scheme other than content give false; mode 1 asks about read access
        // only.
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && context.checkCallingOrSelfUriPermission(uri, 1) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the granted access after the app restarts.
     *
     * @throws IllegalArgumentException if the uri is null
     */
    public static void takePermission(PersistableUriRequest request) {
        if (request.uri == null) {
            throw new IllegalArgumentException("no uri");
        }
        // The resolver throws SecurityException when no persistable grant exists for these flags;
        // flags 3 keeps read and write together.
        request.resolver.takePersistableUriPermission(request.uri, request.flags);
    }
}
