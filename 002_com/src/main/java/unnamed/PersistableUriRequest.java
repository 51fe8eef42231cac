/*
 * Holds the three values that UriPermissions.takePermission passes to
 * ContentResolver.takePersistableUriPermission; the constructor sets each final field once.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A request to keep access to a content uri across restarts: the resolver to ask, the uri and the
 * access flags (1 read, 2 write, 3 both).
 */
public class PersistableUriRequest {

    final ContentResolver resolver;

    final Uri uri;

    final int flags;

    public PersistableUriRequest(ContentResolver resolver, Uri uri, int flags) {
        this.resolver = resolver;
        this.uri = uri;
        this.flags = flags;
    }
}
