/*
 * Checks whether the conversion upload activity can be started and warns the user with a short
 * toast when it cannot.
 */
package com.google.android.apps.docs.quickoffice.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qo.android.R;

/**
 * Whether a document can be sent to the cloud editors for conversion.
 */
public final class ConversionUtils {

    private ConversionUtils() {
    }

    /**
     * True, after telling the user so, when no app on the device takes the conversion upload.
     */
    public static boolean isDisabled(Context context) {
        // setClassName with a Context names the activity inside this app's own package, so it
        // resolves only when that package declares it and it is enabled.
        Intent upload = new Intent().setClassName(context,
                "com.google.android.apps.docs.editors.lormelio.DocumentConversionUploadActivity");
        if (upload.resolveActivity(context.getPackageManager()) != null) {
            return false;
        }
        Toast.makeText(context, R.string.conversion_unavailable, Toast.LENGTH_SHORT).show();
        return true;
    }
}
