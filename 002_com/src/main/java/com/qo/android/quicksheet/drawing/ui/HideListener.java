package com.qo.android.quicksheet.drawing.ui;

/**
 * Listener registered for the hide event of the editor.
 */
public interface HideListener {

}
