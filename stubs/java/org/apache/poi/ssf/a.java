// Replacement of the fork's fill of a cell style: its colour.
package org.apache.poi.ssf;

public class a {
    private final g color;

    public a(g color) {
        this.color = color;
    }

    /** The fill's colour, null for no fill. */
    public g a() {
        return color;
    }
}
