/*
 * Checks the active network and warns the user with a short toast when there is none.
 */
package com.google.android.apps.docs.quickoffice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.qo.android.R;

/**
 * Whether the cloud can be reached.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /**
     * True, after telling the user so, when the device has no connected network.
     */
    public static boolean checkOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning no default network, and a network that is not yet connected both
        // count as offline and show the toast.
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return false;
        }
        Toast.makeText(context, R.string.offline_message, Toast.LENGTH_SHORT).show();
        return true;
    }
}
