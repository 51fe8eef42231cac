/*
 * Reports whether an auto-save succeeded.
 */
package com.qo.android.quickcommon;

public interface SaveResultCallback {

    void onFinished(boolean isSuccessed);
}
