/*
 * Single-method callback; implementers handle onDismiss, which takes no arguments.
 */
package com.qo.android.quicksheet;

public interface  DismissListener2 {
    void onDismiss();
}
