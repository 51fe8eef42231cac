/*
 * Checked error of reading saved actions back; the two-argument form adds the action id to the
 * message.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

/**
 * A saved action sequence that cannot be read back: broken JSON, or an action id that no reader
 * knows.
 */
public class ActionRestoreException extends Exception {

    public ActionRestoreException(String actionId, String message) {
        // Example: actionId "x" with message "Unknown action" gives "Unknown action [actionId:
        // x]".
        super(message + " [actionId: " + actionId + "]");
    }

    public ActionRestoreException(String message) {
        super(message);
    }
}
