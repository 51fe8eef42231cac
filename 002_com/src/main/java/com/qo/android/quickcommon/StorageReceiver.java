/*
 * Broadcast receiver that tells a UriListener the intent's data URI when media is ejected or
 * external storage is mounted neither read-write nor read-only.
 */
package com.qo.android.quickcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.qo.logger.Log2;

public final class StorageReceiver extends BroadcastReceiver {

    private UriListener listener;

    public StorageReceiver(UriListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.debug("QABroadcastReceiver " + intent.toString());
        String st = Environment.getExternalStorageState();
        Log2.debug("QABroadcastReceiver " + st);
        // Notify the listener when the media is ejected or the external storage is no longer mounted
        if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT) || !(st.equals(Environment.MEDIA_MOUNTED) || st.equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
            Log2.debug("QABroadcastReceiver finish");
            if (listener != null) {
                // Assumes the broadcast carries a data URI, which media broadcasts set to the
                // mount point.
                listener.onUriReceived(intent.getData().toString());
            }
        }
    }

}
