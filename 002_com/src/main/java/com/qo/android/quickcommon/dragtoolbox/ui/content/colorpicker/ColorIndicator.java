/*
 * Receives each picked colour so it can show it.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

/**
 * A view that shows the colour picked so far.
 */
public interface ColorIndicator {

    void setColor(int color);
}
