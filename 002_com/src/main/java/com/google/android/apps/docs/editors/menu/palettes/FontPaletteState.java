/*
 * An immutable snapshot of the font palette for the current selection, built through the nested
 * Builder. builder() hands out a fresh Builder whose setters each fill one field and return the
 * builder for chaining. build() copies every field into a new state at that moment. Later calls on
 * the same builder do not alter states already built, and one builder can build several.
 */
package com.google.android.apps.docs.editors.menu.palettes;

import com.google.common.base.Optional;

import unnamed.ColorChoice;
import unnamed.FontFamilyItem;

/**
 * What the font palette shows for the selection: styles, alignments, font, size and colours. Made
 * with {@link #builder()}; it does not change afterwards.
 */
public final class FontPaletteState {

    /** The horizontal alignment the selection shares; NONE when it shares none. */
    public enum CellHorizontalAlignment {
        NONE, LEFT, CENTER, RIGHT
    }

    /**
     * The vertical alignment of the selection; the builder starts it at BOTTOM.
     */
    public enum VerticalAlignment {
        TOP, MIDDLE, BOTTOM
    }

    private final boolean bold;

    private final boolean italic;

    private final boolean underline;

    /**
     * From here on the fields are package-visible with no getters, so only code in this package
     * reads them.
     */
    final boolean strikethrough;

    final CellHorizontalAlignment horizontalAlignment;

    final VerticalAlignment verticalAlignment;

    /**
     * Null unless the builder set it.
     */
    final FontFamilyItem fontFamily;

    /**
     * Null when the builder never set it, which is not the same as an absent Optional, so readers
     * meet both cases.
     */
    final Optional<Float> fontSize;

    /**
     * Both colours stay null if never set.
     */
    final ColorChoice fontColor;

    final ColorChoice cellColor;

    /**
     * Copies each builder field once; the state keeps no link to the builder.
     */
    private FontPaletteState(Builder builder) {
        bold = builder.bold;
        italic = builder.italic;
        underline = builder.underline;
        strikethrough = builder.strikethrough;
        horizontalAlignment = builder.horizontalAlignment;
        verticalAlignment = builder.verticalAlignment;
        fontFamily = builder.fontFamily;
        fontSize = builder.fontSize;
        fontColor = builder.fontColor;
        cellColor = builder.cellColor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    /** Collects the state, one setter a property. */
    public static final class Builder {
        boolean bold;
        boolean italic;
        boolean underline;
        boolean strikethrough;
        /**
         * Defaults for unset setters: horizontal alignment NONE and vertical alignment BOTTOM. The
         * booleans start false and the object fields null.
         */
        CellHorizontalAlignment horizontalAlignment = CellHorizontalAlignment.NONE;
        VerticalAlignment verticalAlignment = VerticalAlignment.BOTTOM;
        FontFamilyItem fontFamily;
        Optional<Float> fontSize;
        ColorChoice fontColor;
        ColorChoice cellColor;

        /**
         * Package-private, so code outside the package gets a builder only through builder().
         */
        Builder() {
        }

        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public Builder setItalic(boolean italic) {
            this.italic = italic;
            return this;
        }

        public Builder setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public Builder setStrikethrough(boolean strikethrough) {
            this.strikethrough = strikethrough;
            return this;
        }

        /**
         * A null argument replaces the NONE default as given.
         */
        public Builder setHorizontalAlignment(CellHorizontalAlignment horizontalAlignment) {
            this.horizontalAlignment = horizontalAlignment;
            return this;
        }

        public Builder setVerticalAlignment(VerticalAlignment verticalAlignment) {
            this.verticalAlignment = verticalAlignment;
            return this;
        }

        public Builder setFontFamily(FontFamilyItem fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder setFontSize(Optional<Float> fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setFontColor(ColorChoice fontColor) {
            this.fontColor = fontColor;
            return this;
        }

        public Builder setCellColor(ColorChoice cellColor) {
            this.cellColor = cellColor;
            return this;
        }

        /**
         * Each call makes a new state from the current fields, so the builder can be changed and
         * built again.
         */
        public FontPaletteState build() {
            return new FontPaletteState(this);
        }
    }
}
