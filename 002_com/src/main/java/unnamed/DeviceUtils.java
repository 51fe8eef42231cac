package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {

    private static boolean editingEnabled = isSupported();

    private DeviceUtils() {
    }

    /**
     * Reads from the intent that started the editor whether its document may be edited: on a
     * device that supports editing, a document handed over by a content uri needs the sender's
     * write grant.
     */
    public static void readIntentFlags(Intent intent) {
        Uri data = intent.getData();
        editingEnabled = isSupported() && (data == null || !ContentResolver.SCHEME_CONTENT.equals(data.getScheme())
                || (intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    /** Whether the open document may be edited (see {@link #readIntentFlags(Intent)}). */
    public static boolean isEditingEnabled() {
        return editingEnabled;
    }

    /** Whether edits may be saved: only an editable document is. */
    public static boolean isSaveAllowed() {
        return editingEnabled;
    }

    /** Whether edits are kept for restoring after a crash: only those of an editable document. */
    public static boolean isRestoreSupported() {
        return editingEnabled;
    }

    /**
     * Whether the primary external storage is emulated on internal memory rather than a card.
     */
    public static boolean isExternalStorageEmulated() {
        return Environment.isExternalStorageEmulated();
    }

    /**
     * Whether the device can edit documents: editing runs in the action bar and its action modes,
     * which came with Android 4.0. Elsewhere documents open read-only.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Whether the device's screen is a tablet's.
     */
    public static boolean isTablet() {
        return isTablet(Resources.getSystem());
    }

    /**
     * Whether the screen is a tablet's: its smallest side is at least 600dp.
     */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the screen is a small tablet's (a 7-inch one): its smallest side is from 600dp to
     * under 720dp.
     */
    public static boolean isSmallTablet(Resources resources) {
        return isTablet(resources) && resources.getConfiguration().smallestScreenWidthDp < 720;
    }

    /**
     * Whether the search bar offers replace, which edits the document.
     */
    public static boolean isReplaceSupported() {
        return isSupported();
    }

    /**
     * Whether the editor's tool boxes take the tablet style (larger icons and text) rather than
     * the phone style.
     */
    public static boolean isGedStyle(Resources resources) {
        return isTablet(resources);
    }

    /**
     * Whether a workbook's parts are read after its first sheet shows (so that work on the whole
     * workbook must wait for them). Workbooks are read whole before they show, so never.
     */
    public static boolean isDeferredLoading() {
        return false;
    }
}
