/*
 * Callback pair onShow and onHide, with no arguments, for implementers to handle.
 */
package com.qo.android.quicksheet;

public interface VisibilityListener{
    void onShow();
    void onHide();
}
