/*
 * Callback pair onStart and onStop, both without arguments, for implementers to handle.
 */
package com.qo.android.quicksheet;

public interface LifecycleListener{
    void onStart();
    void onStop();
}
