/*
 * A holder for the Theme enum; it is never instantiated.
 */
package com.google.android.apps.docs.editors.menu.palettes;

/**
 * The colour palette.
 */
public final class ColorPalette {

    private ColorPalette() {
    }

    /** The colour set a palette shows, by editor. */
    public enum Theme {
        SHEETS
    }
}
