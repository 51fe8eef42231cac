package com.qo.android.quicksheet.listeners;

/**
 * Callback that receives a single text value from the view that owns it.
 */
public interface OnTextListener {

    /**
     * @param text the text value
     */
    public abstract void onText(String text);
}
