/*
 * Unchecked exception carrying only a string resource id; its superclass message stays null, so
 * the text must be loaded from that id.
 */
package com.qo.android.quicksheet.copypaste;

/**
 * Thrown when a paste or an insert would change only part of a merged cell; carries the string
 * resource of the message shown to the user.
 */
public class MergedCellException extends RuntimeException {

    private final int messageResId;

    public MergedCellException(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
