/*
 * Callback receiving an int state and whether work has finished.
 */
package com.qo.android.quicksheet.utils;

public interface OnStateChangeListener {
    void onStateChanged(boolean isFinished, int state);
}
