/*
 * Holds a border target, a width and an int ARGB color as one value; the width and color can
 * change later, but the target is fixed.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.graphics.Color;

import com.qo.android.quicksheet.listeners.BordersChangeListener;

/**
 * Bordering details representation
 */
public final class BorderSettings {
    private int width;

    private final BordersChangeListener.AFFECTED_BORDERS borders;

    private int color;

    public BorderSettings(final BordersChangeListener.AFFECTED_BORDERS borders, final int width, final int color) {
        this.borders = borders;
        this.width = width;
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public BordersChangeListener.AFFECTED_BORDERS getBorders() {
        return borders;
    }

    public void setWidthAndColor(final int width, final int color) {
        this.width = width;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * Two settings are equal when width and color match and the border targets are the same
     * reference.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other)
            return true;
        if (!(other instanceof BorderSettings))
            return false;
        final BorderSettings that = (BorderSettings) other;

        if (width != that.width)
            return false;
        if (color != that.color)
            return false;
        if (borders != that.borders)
            return false;

        return true;
    }

    /**
     * Uses the same three fields as equals, so the hash changes after setWidthAndColor; do not
     * mutate an instance while it is a key in a hashed collection.
     */
    @Override
    public int hashCode() {
        int result = borders != null ? borders.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + color;
        return result;
    }

    /**
     * Throws if borders is null. For width 2 and color 0xFF0000FF the result reads "[ <borders> 2
     * [255;0;0;255]]", because alpha, red, green and blue are printed in that order. The %3$S
     * upper-cases the color text, which has no visible effect since it holds only digits and
     * punctuation.
     */
    @Override
    public String toString() {
        final String bordersStr = borders.toString();
        final String colorStr =
                new StringBuilder("[").append(Color.alpha(color)).append(";")
                        .append(Color.red(color)).append(";").append(Color.green(color)).append(";")
                        .append(Color.blue(color)).append("]").toString();
        final Object[] data = {
                bordersStr, width, colorStr
        };
        return String.format("[ %1$s %2$d %3$S]", data);
    }
}
