/*
 * Single no-argument callback, fired when something is cleared.
 */
package com.qo.android.quicksheet.listeners;

public interface OnClearListener {

    public void onClear();
}
