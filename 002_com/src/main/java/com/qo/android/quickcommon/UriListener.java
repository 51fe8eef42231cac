package com.qo.android.quickcommon;

/**
 * Receives the URI string that StorageReceiver reports.
 */
public interface UriListener {

    void onUriReceived(String uri);
}
