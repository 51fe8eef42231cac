/*
 * A holder for the BorderStyle enum; nothing else lives here.
 */
package com.google.android.apps.docs.editors.menu.palettes;

/**
 * The border style palette.
 */
public final class BorderStylePalette {

    /**
     * Private, so the class is never instantiated.
     */
    private BorderStylePalette() {
    }

    /** The line styles a cell border can take. */
    public enum BorderStyle {
        THIN, MEDIUM, THICK, DASHED, DOTTED, DOUBLE, HAIR, MEDIUM_DASHED, DASH_DOT, MEDIUM_DASH_DOT,
        DASH_DOT_DOT, MEDIUM_DASH_DOT_DOT, SLANTED_DASH_DOT
    }
}
