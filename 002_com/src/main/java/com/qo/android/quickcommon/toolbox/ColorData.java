/*
 * Plain field holder of what a colour control shows; it checks none of its values.
 */
package com.qo.android.quickcommon.toolbox;

/**
 * The text and highlight colours a colour control shows, each with its type: 0 the palette grid
 * only, 1 the extended palette, 2 the free colour picker.
 */
public class ColorData {

    public int textColorType;
    public int highlightColorType;
    public int textColor;
    public int highlightColor;
}
