// Replacement of the fork's .xls font: the values of a font with its colour as a palette index.
package org.apache.poi.hssf.usermodel;

import org.apache.poi.ssf.FontModel;

public class s extends FontModel {
    s() {
    }

    private s(s other) {
        super(other);
    }

    @Override
    protected FontModel copy() {
        return new s(this);
    }

    /** Sets the height in points. */
    public void b(short points) {
        height = (short) (points * 20);
    }

    /** Sets the colour by its index in the palette. */
    public void c(short index) {
        colorIndex = index;
    }

    /** Superscript or subscript: 0 none, 1 superscript, 2 subscript. */
    public short f() {
        return typeOffset;
    }
}
