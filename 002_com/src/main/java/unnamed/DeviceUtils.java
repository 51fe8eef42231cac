package unnamed;

import android.os.Build;
import android.os.Environment;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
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
}
