/*
 * Builds a SEND intent aimed at one package, with the file as its stream extra and a wildcard
 * type. It returns the intent only when that package has an activity on the device to receive it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The intent that hands a saved file to the cloud drive app for upload: a SEND of the file to the
 * drive's package, or null when no drive app takes it on this device.
 */
public final class DriveSaveIntents {

    private DriveSaveIntents() {
    }

    public static Intent create(Context context, Uri file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.docs")
                .putExtra(Intent.EXTRA_STREAM, file).setType("*/*");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
